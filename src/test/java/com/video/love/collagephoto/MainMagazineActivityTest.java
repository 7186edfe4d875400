/*
 * Robolectric tests of the collage editor. The extra "type" gives the number of picture slots (1
 * to 4), and "current_index_frame" chooses the theme frame. Pictures go into slots through pick(),
 * which selects a slot, presses Change Image and answers the picker. Then save() writes a JPEG,
 * and the test reads it back to check colours at the corner and at each slot's centre. setUp
 * copies the two theme PNGs into place before any editor opens, and tearDown restores the default
 * time zone that one test changes.
 */
package com.video.love.collagephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.video.love.AppUtil;
import com.video.love.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainMagazineActivityTest {
    /**
     * Slot index i means SLOTS[i] when choosing and sandbox(editor, i) when checking, and it gets
     * COLORS[i] as its picture colour.
     */
    static final int[] SLOTS = {R.id.textPic1, R.id.textPic2, R.id.textPic3, R.id.textPic4};
    static final int[] COLORS = {Color.GREEN, Color.YELLOW, Color.CYAN, Color.MAGENTA};

    /**
     * JUnit makes a new instance for each test, so this holds the zone as it was before that test.
     */
    final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Before
    public void setUp() throws Exception {
        Host.start();
        for (String name : new String[]{"love_theme1.png", "love_theme2.png"}) {
            File to = new File(AppUtil.get_Path_Border_Theme(name));
            to.getParentFile().mkdirs();
            // REPLACE_EXISTING lets the copy run again over files left by an earlier test.
            Files.copy(new File("target/content/public_html/android_ads/LOVE_THEME/" + name).toPath(), to.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static MainMagazineActivity open(int type) {
        Intent intent = new Intent().putExtra("type", type).putExtra("current_index_frame", 1);
        return Robolectric.buildActivity(MainMagazineActivity.class, intent).setup().get();
    }

    static Uri picture(String name, int color) throws Exception {
        // A 600 by 400 picture of one colour, so any pixel inside its slot shows that colour.
        return com.video.love.App.photo(name, 600, 400, color);
    }

    /** Chooses the slot, Change Image, and the picker answers with the picture. */
    static void pick(MainMagazineActivity editor, int slot, Uri picture) {
        editor.findViewById(SLOTS[slot]).performClick();
        editor.findViewById(R.id.textChangeImage).performClick();
        com.video.love.App.answer(editor, new Intent().setData(picture));
    }

    static SandboxView sandbox(MainMagazineActivity editor, int slot) {
        // The array is built on each call, so it reads the current field; the fields are replaced
        // when a picture loads or the style changes.
        return new SandboxView[]{editor.san1, editor.san2, editor.san3, editor.san4}[slot];
    }

    /** Saves and returns the JPEG that the save screen shows. */
    static Bitmap save(MainMagazineActivity editor) throws Exception {
        editor.findViewById(R.id.textSave).performClick();
        Intent shown = com.video.love.App.started(editor);
        String saved = shown.getStringExtra("linksave");
        assertEquals(new File(AppUtil.getPaht_Out_Collage()), new File(saved).getParentFile());
        // month, day, year, hour, minute, second: each two digits or more, so no two times meet
        assertTrue(new File(saved).getName().matches("\\d{14}\\.jpg"));
        SaveActivity screen = Robolectric.buildActivity(SaveActivity.class, shown).setup().get();
        assertTrue(screen.imageView.getDrawable() instanceof BitmapDrawable);
        Bitmap jpeg = BitmapFactory.decodeFile(saved);
        // The JPEG must be exactly the static screen size.
        assertEquals(MainMagazineActivity.screenWidth, jpeg.getWidth());
        assertEquals(MainMagazineActivity.screenHeight, jpeg.getHeight());
        return jpeg;
    }

    static void assertColor(int expected, int actual) {
        com.video.love.EditVideoActivityTest.assertColor(expected, actual);
    }

    @Test
    public void everySlotOfEachTypeTakesAPictureAndIsSavedUnderTheTheme() throws Exception {
        // the slots' centres, as fractions of the frame, for types 1 to 4
        float[][][] centres = {
                {{.5f, .5f}},
                {{.5f, .25f}, {.5f, .75f}},
                {{.75f, .25f}, {.25f, .75f}, {.75f, .75f}},
                {{.25f, .25f}, {.75f, .25f}, {.75f, .75f}, {.25f, .75f}}};
        // Type n has n slots, so slots 0 to n-1 are each filled with their own colour.
        for (int type = 1; type <= 4; type++) {
            MainMagazineActivity editor = open(type);
            for (int slot = 0; slot < type; slot++) {
                pick(editor, slot, picture("t" + type + "s" + slot + ".png", COLORS[slot]));
                // The lambda needs an effectively final copy of the loop variable.
                final int s = slot;
                Host.waitFor(() -> sandbox(editor, s) != null);
            }
            Host.waitFor(() -> true);
            Bitmap jpeg = save(editor);
            // The corner pixel at (3, 3) belongs to the theme frame, not to any picture.
            assertColor(Color.RED, jpeg.getPixel(3, 3));
            for (int slot = 0; slot < type; slot++)
                assertColor(COLORS[slot], jpeg.getPixel((int) (jpeg.getWidth() * centres[type - 1][slot][0]),
                        (int) (jpeg.getHeight() * centres[type - 1][slot][1])));
            // The editor is finished so that each type starts from a fresh screen.
            editor.finish();
        }
    }

    @Test
    public void aPictureIsDraggedAndKeptWhenTheStyleChanges() throws Exception {
        // saved where it is five in the morning, an hour of one digit
        int offset = Math.floorMod(5 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        MainMagazineActivity editor = open(1);
        Uri picture = picture("one.png", Color.GREEN);
        pick(editor, 0, picture);
        Host.waitFor(() -> editor.san1 != null);
        long now = SystemClock.uptimeMillis();
        // A down at (10, 10) and then a move to (40, 30) should shift the picture by (30, 20).
        editor.san1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        editor.san1.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(30, editor.san1.offsetX, 0);
        assertEquals(20, editor.san1.offsetY, 0);

        // Done closes the image controls before Style opens the style panel.
        editor.findViewById(R.id.textDoneImage).performClick();
        editor.findViewById(R.id.textStyle).performClick();
        assertEquals(View.VISIBLE, editor.layout_stylet.getVisibility());
        // The style panel offers two styles here.
        assertEquals(2, editor.layout_style_contain.getChildCount());
        SandboxView before = editor.san1;
        // Choosing the second style builds a new sandbox, and it must keep the same picture URI.
        editor.layout_style_contain.getChildAt(1).performClick();
        Host.waitFor(() -> editor.san1 != before);
        assertEquals(picture, editor.san1.getStream());
        Host.waitFor(() -> true);
        Bitmap jpeg = save(editor);
        // After the style change the corner shows blue, and the picture still fills the centre.
        assertColor(Color.BLUE, jpeg.getPixel(3, 3));
        assertColor(Color.GREEN, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2));
    }

    @Test
    public void aPickThatDoesNotDecodeSaysSo() throws Exception {
        MainMagazineActivity editor = open(1);
        File text = new File(AppUtil.rootFilePath, "notes.txt");
        Files.write(text.toPath(), "no picture".getBytes());
        // A text file is offered as the picked picture.
        pick(editor, 0, Uri.fromFile(text));
        Host.waitFor(() -> "Can't select picture".equals(com.video.love.App.toast()));
        assertNotNull(editor.layoutCustom1);
        // A failed decode leaves the slot's layout present but with no children.
        assertEquals(0, editor.layoutCustom1.getChildCount());
    }
}
