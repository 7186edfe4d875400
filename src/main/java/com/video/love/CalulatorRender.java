/*
 * Builds FFmpeg argument strings for the video editor: a clip framed on a 480x480 canvas, a
 * soundtrack muxed in, numbered photos turned into a clip, and an effect clip blended over a
 * video. Each method only assembles text or arrays and runs nothing, so callers execute the
 * results. The list from getCommandAddEffect must run in order, because each command reads the
 * file the one before wrote. Paths are inserted unquoted.
 */
package com.video.love;

import com.video.love.lib.ItemEffect;
import com.video.love.lib.Util;

import java.util.ArrayList;

public class CalulatorRender {

	/**
	 * Maps an effect id from 1 to 29 to a fixed layout and returns null for any other id. Each
	 * layout scales the input to a set width, where -2 lets FFmpeg pick the height that keeps the
	 * aspect ratio, rounded to an even number. It then overlays the result at a set x,y on a blank
	 * 480x480 canvas from nullsrc, and shortest=1 ends the output with the clip, since nullsrc
	 * never ends. Example: id 29 scales to 350 wide at x=75, y=60, so the right edge falls at 425.
	 * -an drops the audio.
	 */
	public static String getOneCommand(int idEffect,String inputVidPath,String out){
		// Stays null unless one of the id checks below matches; the checks are separate ifs, but
		// each tests a different id, so at most one assigns.
		String effectCommand = null;
		if (idEffect==29) {
			effectCommand = "-i "+inputVidPath
					+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=75:y=60 "
					+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		}
		if (idEffect==28) {
			effectCommand ="-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=60 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		}
		if (idEffect==27) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=400:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=40 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==26) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=355:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=55 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==25) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=425:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=75 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==24) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=75 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==23) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=320:-2[upperleft];[base][upperleft]overlay=shortest=1::x=75:y=105 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==22) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=368:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=86 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		
		if (idEffect==21) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=330:-2[upperleft];[base][upperleft]overlay=shortest=1::x=60:y=66 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==20) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=90:y=135 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==19) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=370:-2[upperleft];[base][upperleft]overlay=shortest=1::x=59:y=35 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==18) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=310:-2[upperleft];[base][upperleft]overlay=shortest=1::x=85:y=115 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==17) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=330:-2[upperleft];[base][upperleft]overlay=shortest=1::x=15:y=75 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==16) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=230:-2[upperleft];[base][upperleft]overlay=shortest=1::x=15:y=190 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==15) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=275:-2[upperleft];[base][upperleft]overlay=shortest=1::x=171:y=140 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==14) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=275:-2[upperleft];[base][upperleft]overlay=shortest=1::x=85:y=125 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==13) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=285:-2[upperleft];[base][upperleft]overlay=shortest=1::x=3:y=150 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==12) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=280:-2[upperleft];[base][upperleft]overlay=shortest=1::x=55:y=0 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		}  
		if (idEffect==11) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=260:-2[upperleft];[base][upperleft]overlay=shortest=1::x=22:y=158 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		
		if (idEffect==10) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=360:-2[upperleft];[base][upperleft]overlay=shortest=1::x=65:y=75 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==9) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=230:-2[upperleft];[base][upperleft]overlay=shortest=1::x=38:y=150 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==8) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=350:-2[upperleft];[base][upperleft]overlay=shortest=1::x=115:y=76 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==7) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=250:-2[upperleft];[base][upperleft]overlay=shortest=1::x=120:y=115 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==6) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=270:-2[upperleft];[base][upperleft]overlay=shortest=1::x=90:y=95 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==5) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=440:-2[upperleft];[base][upperleft]overlay=shortest=1::x=20:y=10 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		}  
		if (idEffect==4) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=320:-2[upperleft];[base][upperleft]overlay=shortest=1::x=73:y=100 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		if (idEffect==3) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=300:-2[upperleft];[base][upperleft]overlay=shortest=1::x=40:y=160 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		// This command passes no -preset option; the layout is built the same way as the others,
		// 380 wide at x=50, y=150.
		if (idEffect==2) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=380:-2[upperleft];[base][upperleft]overlay=shortest=1::x=50:y=150 "
				+ "-vcodec mpeg4 -q:v 1 -an "+out;
		} 
		if (idEffect==1) {
			effectCommand = "-i "+inputVidPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale=310:-2[upperleft];[base][upperleft]overlay=shortest=1::x=5:y=150 "
				+ "-vcodec mpeg4 -preset ultrafast -q:v 1 -an "+out;
		} 
		return effectCommand;
		
	}

	/**
	 * Same canvas layout as getOneCommand, but with a caller-chosen width and offset and without
	 * -an, so the input's audio is kept. sizeInput is the scaled width in pixels and x,y the
	 * top-left corner on the 480x480 canvas; for example 350, 75, 60 reproduces the frame of
	 * effect 29. -strict experimental lets FFmpeg use encoders it marks experimental.
	 */
	public static String getAutoFixVideoSize(String inputPath, String outpath,int sizeInput,int fixSize,int x,int y){
		String command = "-i "+inputPath+" -filter_complex nullsrc=size=480x480[base];[0:v]setpts=PTS-STARTPTS,scale="+sizeInput+":-2[upperleft];[base][upperleft]overlay=shortest=1::x="+x+":y="+y
				+ " -vcodec mpeg4 -preset ultrafast -q:v 1 -strict experimental "+outpath;
		return command;
	}

	/**
	 * Takes the video stream of the first input (map 0:0) and the first stream of the second (map
	 * 1:0), copies the video without re-encoding and encodes the audio to AAC. When the audio is
	 * longer, -shortest stops the output where the video ends, so a 10 s video with 30 s of music
	 * gives 10 s; otherwise no cut is requested. Both lengths must be in the same unit, since they
	 * are only compared. -strict -2 permits experimental encoders.
	 */
	public static String[] getCommandAddAudio(String inputVideo,String inputAudio,String outputPath,long lenghtVideo,long lenghtAudio){
		String[] command=null;
		if(lenghtAudio>lenghtVideo)
		  command = new String[] { "-i", inputVideo, "-i", inputAudio, "-acodec",
			"aac", "-vcodec", "copy", "-map", "0:0",
			"-map", "1:0","-strict", "-2","-shortest", outputPath };
		else
			  command = new String[] { "-i", inputVideo, "-i", inputAudio, "-acodec",
				"aac", "-vcodec", "copy", "-map", "0:0",
				"-map", "1:0","-strict", "-2", outputPath };	
		return command;
	}
	/**
	 * Renders the photos input_image/0.jpg, 1.jpg… into output, each held duration seconds.
	 * Example: 0.5 gives "-framerate 1/0.5", two photos a second, resampled to 20 fps by the fps
	 * filter (so the last photo too holds its full time) and scaled to 480x480. -reinit_filter 0
	 * keeps one filter graph for photos of different sizes; rebuilding it drops the photos before.
	 * The command is split on spaces, so the input prefix and the output path must contain none.
	 */
	public static String[] getCommandPhotosToVideo(float duration, String output) {
		String shellComand = "-framerate 1/" + duration + " -start_number 0 -reinit_filter 0 -i " + AppUtil.getPrefixInputImage()
				+ " -vcodec mpeg4 -q:v 3 -vf fps=20,scale=480x480 " + output;
		return shellComand.split(" ");
	}

	/**
	 * Returns the FFmpeg commands that blend an effect clip over inputVideo, to be run in list
	 * order. itemcallEffect.lenght is in seconds and the video duration in milliseconds, hence the
	 * *1000. A video no longer than the effect needs only the final blend, while a longer one
	 * first gets the effect repeated until it covers the video. The temporary files have fixed
	 * names, so each call's commands overwrite the previous call's files.
	 */
	public static  ArrayList<String> getCommandAddEffect(String inputVideo,String outpath,ItemEffect itemcallEffect){
		ArrayList<String> listCommand = new ArrayList<String>();
		
		String effectPath=AppUtil.get_Path_Effect_Video(itemcallEffect.linkVideo);
		String outPathTfile=AppUtil.getPath_Out_Temp("ts.ts");
		String pathEffectSum=AppUtil.getPath_Out_Temp("effectSum.mp4");
		long lenghtVideo = Util.getDurationVideo(inputVideo);
		if(lenghtVideo>itemcallEffect.lenght*1000)
		{
			int sum=1;
			// Finds the smallest repeat count whose total length exceeds the video. Example: a
			// 25000 ms video with a 10 s effect gives i=3, since 30000 > 25000. The bound, the
			// video's whole seconds plus one, is enough for any effect of one second or more.
			for (int i = 1; i <= lenghtVideo / 1000 + 1; i++) {
			if(lenghtVideo<itemcallEffect.lenght*1000*i){
				sum=i;
				break;
			}	
			}
			// Builds a concat-protocol input that names the same TS file sum times; with sum=3 it
			// reads concat:T|T|T, where T is the full temp path, giving three back-to-back copies
			// of the effect.
			String file ="concat:"+outPathTfile;
			for (int i = 2; i <=sum; i++) {
				file+="|"+outPathTfile;
			}
			// Remuxes the effect into an MPEG-TS file without re-encoding, capped at 30 s by -t.
			// h264_mp4toannexb rewrites the H.264 stream into the form TS needs, which lets the
			// concat protocol join copies byte by byte.
			String command="-i "+effectPath+" -c copy -bsf h264_mp4toannexb -t 30 "+outPathTfile;
			// Joins the copies and remuxes them back to MP4; aac_adtstoasc converts AAC audio from
			// the ADTS form used in TS to the form MP4 stores.
			String comAddEffectInTime="-i "+file +" -c copy -bsf:a aac_adtstoasc "+pathEffectSum;
			// Blends the video with the looped effect in overlay mode, with c0_opacity=0.6 setting
			// the blend strength of the first component. shortest=1 together with -shortest trims
			// the longer effect to the video, so 30 s of effect on a 25 s video gives 25 s.
			String effectCommand = "-i "+inputVideo+" -i "+pathEffectSum
			+" -filter_complex [0:v][1:v]blend=shortest=1:all_mode='overlay':c0_opacity=0.6 "
				+ "-vcodec mpeg4 -q:v 1 -preset ultrafast -strict experimental -shortest "+outpath;
			listCommand.add(command);
			listCommand.add(comAddEffectInTime);
			listCommand.add(effectCommand);
			
		}else{
			// Here the effect lasts at least as long as the video, so it is blended directly and
			// cut to the video's length by the shortest options.
			String effectCommand = "-i "+inputVideo+" -i "+effectPath
			+" -filter_complex [0:v][1:v]blend=shortest=1:all_mode='overlay':c0_opacity=0.6 "
			+ "-vcodec mpeg4 -q:v 1 -preset ultrafast -strict experimental -shortest "+outpath;
			listCommand.add(effectCommand);
		}
		return listCommand;
	}
}
