/*
 * Folder browser over external storage that returns a chosen audio file to its caller. The static
 * currentRoot names the folder shown. Each navigation clears listDirectionCurrent, refreshes the
 * adapter, starts a LoadFile for the new folder and updates the path label. LoadFile lists the
 * folder off the UI thread and publishes entries one at a time, which onProgressUpdate appends
 * only while that folder is still current. Tapping a directory descends, the path bar or Back
 * climbs one level or closes at the storage root, and tapping a file with a listed audio extension
 * sets RESULT_OK with its path and name.
 */
package com.video.love;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.video.love.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class ScanMusicActivity extends Activity{
    public static int width, height;
    FrameLayout  layoutRoot;
    TextView text_directio_root;
    File rootFile;
    /**
     * Because this field is static, reopening the screen resumes in the last folder visited, as
     * long as that folder still exists.
     */
    static File currentRoot;
    ArrayList<File> listDirectionCurrent=new ArrayList<>();
    CustomGridScan adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.scan_music);
        Display display=getWindowManager().getDefaultDisplay();
        width=display.getWidth();
        height=display.getHeight();
        layoutRoot=(FrameLayout)findViewById(R.id.layout_root);
        // initTitle must run first because initGrid writes to the label it creates.
        initTitle();
        initGrid();
    }
    public void initTitle(){
        //init title
        FrameLayout layoutTitle= Util.createLayer(this,0,-height/2+height/36,width,height/18);
        layoutTitle.setBackgroundColor(Color.parseColor("#282828"));
        layoutRoot.addView(layoutTitle);
        //init direction root layer;
        final FrameLayout layoutDirectionRoot= Util.createLayer(this,0,-height/2+height/18+height/30,width,height/15);
        layoutDirectionRoot.setBackgroundColor(Color.parseColor("#dde7eb"));
        layoutRoot.addView(layoutDirectionRoot);
        //text showing the current directory path
         text_directio_root=Util.createTextViewCenter(this,0,0, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text_directio_root.setTextColor(Color.parseColor("#7f8688"));
        text_directio_root.setTextSize(18);
         layoutDirectionRoot.addView(text_directio_root);
        layoutDirectionRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN is what lets this listener receive the matching
                // ACTION_UP. DOWN only highlights the bar; UP restores the color and navigates.
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        layoutDirectionRoot.setBackgroundColor(Color.parseColor("#d6f893"));
                        break;
                    case MotionEvent.ACTION_UP:
                        layoutDirectionRoot.setBackgroundColor(Color.parseColor("#dde7eb"));
                        // At the storage root the bar closes the screen without setting a result,
                        // so the caller gets RESULT_CANCELED.
                        if(rootFile.getPath().equals(currentRoot.getPath())){
                            ScanMusicActivity.this.finish();
                        }else{
                            File parentFile= currentRoot.getParentFile();
                            listDirectionCurrent.clear();
                            adapter.notifyDataSetChanged();
                            new LoadFile(parentFile).execute();
                            // currentRoot is updated after execute, but onProgressUpdate runs
                            // later on this same UI thread, so by then it already equals
                            // parentFile and the entries are accepted.
                            currentRoot=parentFile;
                            text_directio_root.setText(currentRoot.getPath());
                        }
                        break;

                }
                return true;
            }
        });

    }

    //lop xu ly button back tren thanh android
    @Override
    public void onBackPressed() {
        // This repeats the path bar's up-one-level logic; at the root, the default Back handling
        // finishes the activity.
        if(rootFile.getPath().equals(currentRoot.getPath())){
            super.onBackPressed();
        }else{
            File parentFile= currentRoot.getParentFile();
            listDirectionCurrent.clear();
            adapter.notifyDataSetChanged();
            new LoadFile(parentFile).execute();
            currentRoot=parentFile;
            text_directio_root.setText(currentRoot.getPath());
        }
    }

    public  void initGrid(){
        ListView lv=new ListView(this);
        // The list height leaves room for both bars, e.g. 1920 - 106 - 128 = 1686 px, with a 115
        // px top margin.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(width,height-height/18-height/15);
        params.gravity=Gravity.CENTER;
        params.topMargin=(int)(height*0.06);
        lv.setLayoutParams(params);
        layoutRoot.addView(lv);

        rootFile=new File(Environment.getExternalStorageDirectory().getPath());


        // A remembered folder that no longer exists falls back to the storage root.
        if(currentRoot==null){
            currentRoot=rootFile;
        }else{
            boolean exist=Util.checkExitFile(currentRoot.getPath());
            if(!exist){
                currentRoot=rootFile;
            }
        }

        text_directio_root.setText(currentRoot.getPath());
        adapter=new CustomGridScan(this,listDirectionCurrent,true);
        lv.setAdapter(adapter);



        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(listDirectionCurrent.get(position).isDirectory()){
                    currentRoot=listDirectionCurrent.get(position);
                    // The list is emptied and the adapter notified before the new LoadFile starts,
                    // so no rows from the old folder remain.
                    listDirectionCurrent.clear();
                    adapter.notifyDataSetChanged();
                    new LoadFile(currentRoot).execute();
                    text_directio_root.setText(currentRoot.getPath());

                }else{
                    //lay thu muc cha cua item;
                     currentRoot=listDirectionCurrent.get(position).getParentFile();
                     // By this point currentRoot has become the file's folder, so the next visit
                     // opens there. The extension match uses contains and is case-sensitive:
                     // "song.mp3.bak" passes, "SONG.MP3" does not.
                     String nameItem= listDirectionCurrent.get(position).getName();
                    if(nameItem.contains(".mp3") ||nameItem.contains(".aac") || nameItem.contains(".m4a")
                            || nameItem.contains(".3gp") || nameItem.contains(".ogg") || nameItem.contains(".wav")){
                        Intent intent = new Intent ();

                        intent.putExtra("link_audio",listDirectionCurrent.get(position).getPath());
                        intent.putExtra("name_audio",listDirectionCurrent.get(position).getName());
                        // The caller reads the path and the name from the "link_audio" and
                        // "name_audio" extras.
                        setResult(RESULT_OK, intent);
                        ScanMusicActivity.this.finish();
                    }else{
                        Toast.makeText(ScanMusicActivity.this,"Don't support format",Toast.LENGTH_SHORT).show();
                    }


                }



            }
        });

        // This starts the first listing, for the folder resolved above.
        new LoadFile(currentRoot).execute();
    }

    /**
     * Lists the root given to the constructor; the varargs passed to execute are ignored. Entries
     * arrive in listFiles order, unsorted.
     */
    public class LoadFile extends AsyncTask<File,File,Void> {
        File root;
        public LoadFile(File root){
            this.root=root;
        }
        //update vao UI
        @Override
        protected void onProgressUpdate(File... values) {
            super.onProgressUpdate(values);
            // A listing of a folder that is no longer the one shown adds nothing.
            if (!root.equals(currentRoot))
                return;
            listDirectionCurrent.add(values[0]);
            adapter.notifyDataSetChanged();

        }


        @Override
        protected Void doInBackground(File... params) {
            // listFiles returns null for a path that is not a readable directory, so such a folder
            // publishes nothing.
            File[] files= root.listFiles();
            if(files!=null && files.length>0){
                for (int i=0;i<files.length;i++){
                    publishProgress(files[i]);
                }
            }
            return null;
        }
    }
    /**
     * Synchronous form of the same listing: returns every entry of dir in listFiles order, or an
     * empty list when dir cannot be listed.
     */
    public ArrayList<File> getfile(File dir) {
        File listFile[];
        ArrayList<File> files = new ArrayList<File>();
        listFile = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                files.add(listFile[i]);
            }
        }
        return files;
    }

}
