/*
 * Converts between a Draft record and the two objects a dubbing session uses, a DubbingExtraPara
 * and a SourceDetailInfo. infoToDraft fills a Draft from both, then copies the user's recording
 * into Common.DRAFT_DIR, along with a clipped background track when one is present. The copied
 * files are named with the draft's timestamp as a prefix. Any failure removes those copies and
 * yields null. draftToInfo rebuilds the two objects from a stored Draft and returns them in a map.
 */
package com.ralrazo.yyshow.util;

import android.content.Context;
import android.widget.Toast;

import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.entity.Draft;
import com.ralrazo.yyshow.entity.DubbingExtraPara;
import com.ralrazo.yyshow.entity.SourceDetailInfo;
import com.tencent.utils.Util;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StaticTools {

	/**
	 * 将配音影片信息对象和影片信息
	 * dubbingExtraPara，sourceDetailInfo转换为Draft实体类,并且拷贝文件到草稿箱目录
	 * 
	 * @param dubbingExtraPara
	 * @param sourceDetailInfo
	 * @param title
	 * @param context
	 * @param userid
	 * @param uploadPath
	 * @return Draft对象，拷贝文件失败时返回null
	 */
	public static Draft infoToDraft(DubbingExtraPara dubbingExtraPara,
			SourceDetailInfo sourceDetailInfo, String title,
			Context context,String userid,String uploadPath) {

		Draft draft = new Draft();
		draft.setSourceId(sourceDetailInfo.getSourceId());
		draft.setSourcetitle(title);
		draft.setSourceUserId(sourceDetailInfo.getSourceUserId());
		draft.setImgurl(sourceDetailInfo.getImg_url());
		draft.setDate(DateUtils.formatDate(new Date()));
		
		draft.setVideoUrl(sourceDetailInfo.getVideo_url());
		draft.setAudio_id(sourceDetailInfo.getAudio_id());
		draft.setSrt_id(sourceDetailInfo.getSrt_id());
		draft.setVideo_scale(sourceDetailInfo.getVideo_scale());

		draft.setCoo_id(dubbingExtraPara.getCoo_id());
		draft.setCoo_uid(dubbingExtraPara.getCoo_uid());

		draft.setCoo_uname(dubbingExtraPara.getCoo_uname());
		draft.setRole(dubbingExtraPara.getRole());
		
		draft.setCoo_type(dubbingExtraPara.getCoo_type());
		
		String videoPath = dubbingExtraPara.getVideoPath();
		// Only a non-empty path overwrites the Draft's video path; otherwise the Draft keeps
		// whatever value it was constructed with.
		if(!TextUtil.isEmpty(videoPath)) draft.setVideoPath(videoPath);
		
		// Must be set before the destination names below are built, since every copied file name
		// starts with this timestamp.
		draft.setTimestamp(System.currentTimeMillis());
		
		draft.setUserid(userid);
		draft.setVersion(Util.getAppVersion(context));
		
		File srcUserDir = new File(uploadPath);
		// For timestamp 1234 and uploadPath "/x/rec", the copy goes to DRAFT_DIR + "/1234_rec".
		File destUserDir = new File(Common.DRAFT_DIR + "/" + draft.getTimestamp() +"_"+srcUserDir.getName());

		try {
			FileUtil.copyfile(srcUserDir, destUserDir, true);
			draft.setUserPath(destUserDir.getAbsolutePath());
			
			if(!TextUtil.isEmpty(dubbingExtraPara.getAudioPath())){
				File srcBgm = new File(dubbingExtraPara.getAudioPath());
				
				// Copies the background track only if that file exists and its path ends in
				// "clipaudio.mp3". Otherwise bgmPath stays unset, and draftToInfo later hands that
				// unset value back as the audio path.
				if(srcBgm.exists()&&dubbingExtraPara.getAudioPath().endsWith("clipaudio.mp3")){
					File destBgmFile = new File(Common.DRAFT_DIR + "/" + draft.getTimestamp() + "_newbgm.mp3");
					FileUtil.copyfile(srcBgm, destBgmFile, true);
					draft.setBgmPath(destBgmFile.getAbsolutePath());
				}
			}
		} catch (Exception e) {
			 // Reached on any exception from either copy. It deletes the files named after this
			 // timestamp and tells the user that storage may be full.
			 if(destUserDir.exists()){
				 destUserDir.delete();
			 }
			 
			 File destBgmFile = new File(Common.DRAFT_DIR + "/" + draft.getTimestamp() + "_newbgm.mp3");
			 if(destBgmFile.exists()){
				 destBgmFile.delete();
			 }
			 
			 File destSrtFile = new File(Common.DRAFT_DIR + "/" + draft.getTimestamp() + "_newsrt.srt");
			 if(destSrtFile.exists()){
				 destSrtFile.delete();
			 }
			 Toast.makeText(context, "保存到草稿箱失败,请确保你有足够的空间", Toast.LENGTH_SHORT).show();
			 // A null return is how callers learn that saving the draft failed.
			 draft = null;
		}

		return draft;

	}

	/**
	 * 将配音实体对象放入影片信息和配音信息2个实体对象中
	 * 
	 * @param draft
	 * @return 键值是dubbingExtraPara或sourceDetailInfo，值是实体类
	 */
	public static Map<String, Object> draftToInfo(Draft draft) {

		Map<String, Object> result = new HashMap<String, Object>();

		DubbingExtraPara dubbingExtraPara = new DubbingExtraPara();
		SourceDetailInfo sourceDetailInfo = new SourceDetailInfo();

		sourceDetailInfo.setSourceId(draft.getSourceId());
		sourceDetailInfo.setSourceUserId(draft.getSourceUserId());
		sourceDetailInfo.setTitle(draft.getSourcetitle());
		sourceDetailInfo.setImg_url(draft.getImgurl());
		sourceDetailInfo.setAudio_id(draft.getAudio_id());
		sourceDetailInfo.setSrt_id(draft.getSrt_id());
		sourceDetailInfo.setVideo_url(draft.getVideoUrl());

		dubbingExtraPara.setCoo_uname(draft.getCoo_uname());
		dubbingExtraPara.setCoo_uid(draft.getCoo_uid());
		dubbingExtraPara.setCoo_id(draft.getCoo_id());
		dubbingExtraPara.setRole(draft.getRole());

		dubbingExtraPara.setUserPath(draft.getUserPath());
		dubbingExtraPara.setSrtPath(draft.getSrtPath());
		// The stored background copy becomes the session's audio path, reversing the copy made in
		// infoToDraft.
		dubbingExtraPara.setAudioPath(draft.getBgmPath());
		dubbingExtraPara.setCoo_type(draft.getCoo_type());

		// Callers fetch the two objects by these exact string keys and cast them back.
		result.put("dubbingExtraPara", dubbingExtraPara);
		result.put("sourceDetailInfo", sourceDetailInfo);
		return result;

	}
}
