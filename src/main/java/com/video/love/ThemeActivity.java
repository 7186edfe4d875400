/*
 * Grid screen for border themes. onCreate reads the screen size into static fields, sizes the
 * GridView and a white title bar from it, and hides the grid behind a spinning loading icon. It
 * then hands the shared listItem list, the grid and the loading frame to LoadInforBorder. The
 * adapter is built on the same listItem instance the loader receives. Back sets RESULT_OK with an
 * empty Intent and finishes.
 */
package com.video.love;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.love.fragment.InforBorder;
import com.video.love.fragment.LazyAdapterBoder;

import java.util.ArrayList;

public class ThemeActivity extends Activity {

    GridView lv;
    public static int witdhScreen;
    public static int heightScreen;
    /**
     * Because this field is static, the adapter outlives the instance and is replaced on every
     * onCreate.
     */
    public static LazyAdapterBoder adapter;
    ArrayList<InforBorder> listItem = new ArrayList<InforBorder>();
    FrameLayout layoutLoad;


    public ThemeActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must precede setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.all_products);

        Display display = getWindowManager().getDefaultDisplay();
        witdhScreen = display.getWidth();
        heightScreen = display.getHeight();
        lv = (GridView) findViewById(R.id.grid);

        // Taps on grid cells are accepted but do nothing here.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });


        // Thiet lap formar
        FrameLayout.LayoutParams layoutParamsGallery = new
                FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.94));
        // The grid fills the 94% of the height below a 6% title bar, e.g. 1804 px tall with a 115
        // px margin on a 1920 px tall screen, with 1% (19 px) spacing.
        layoutParamsGallery.topMargin = (int) (heightScreen * 0.06);
        layoutParamsGallery.leftMargin = 0;
        lv.setLayoutParams(layoutParamsGallery);
        lv.setVerticalSpacing((int) (heightScreen * 0.01));
        lv.setHorizontalSpacing((int) (heightScreen * 0.01));


        // gan formar cho frameroot
        FrameLayout frameRoot = (FrameLayout) findViewById(R.id.frameRoot);
        // The root's existing LayoutParams object is edited in place to the full screen size.
        ViewGroup.LayoutParams layoutParamsFrameRoot = frameRoot.getLayoutParams();
        layoutParamsFrameRoot.height = heightScreen;
        layoutParamsFrameRoot.width = witdhScreen;


        FrameLayout frameTitle = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParamsFrameTitle = new FrameLayout.LayoutParams(witdhScreen, (int) (heightScreen * 0.06));
        layoutParamsFrameTitle.topMargin = 0;
        layoutParamsFrameTitle.leftMargin = 0;
        frameTitle.setLayoutParams(layoutParamsFrameTitle);
        frameTitle.setBackgroundColor(Color.parseColor("#ffffff"));
        frameRoot.addView(frameTitle);

        FrameLayout.LayoutParams layoutParamsTextTitle = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTextTitle.gravity = Gravity.CENTER;
        TextView textViewTitle = new TextView(this);
        textViewTitle.setText("Theme Studio");
        textViewTitle.setTextAppearance(this, android.R.style.TextAppearance_Medium);
        textViewTitle.setLayoutParams(layoutParamsTextTitle);
        textViewTitle.setTextColor(Color.BLACK);
        frameTitle.addView(textViewTitle);

        // The grid starts invisible, and the loading frame, given the same bounds, sits in its
        // place.
        lv.setVisibility(View.INVISIBLE);

        //set frame load
        layoutLoad = (FrameLayout) findViewById(R.id.frame_loading);
        layoutLoad.setLayoutParams(layoutParamsGallery);
        ImageView imageLoad = (ImageView) findViewById(R.id.load_icon);
        ViewGroup.LayoutParams layoutParamsImage = imageLoad.getLayoutParams();
        layoutParamsImage.width = (int) (witdhScreen * 0.3);
        layoutParamsImage.height = (int) (witdhScreen * 0.3);
        // The icon makes two turns around its own centre every 4000 ms, repeated without end.
        Animation rotate = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(4000);
        rotate.setRepeatCount(Animation.INFINITE);

        imageLoad.setAnimation(rotate);


        //set adapter
        adapter = new LazyAdapterBoder(this, listItem, (int) (witdhScreen * 0.36), (int) (witdhScreen * 0.36 * 1.3));
        lv.setAdapter(adapter);
        // The loader and the adapter share listItem, so the loader fills the list the grid shows.
        LoadInforBorder loadAsycn = new LoadInforBorder(this, listItem, lv, layoutLoad, true);
        loadAsycn.execute();


    }

    @Override
    public void onBackPressed() {
        Intent intentFrame = new Intent();
        // Leaving through Back always returns RESULT_OK with no extras.
        setResult(RESULT_OK, intentFrame);
        ThemeActivity.this.finish();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
