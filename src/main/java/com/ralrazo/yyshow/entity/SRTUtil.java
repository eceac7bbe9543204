/*
 * Turns an SRT subtitle file into SRTEntity cues, each with start and end times in milliseconds, a
 * speaker role and its text, and then into SRTSubtitleEntity display items. processSrtFilemore
 * reads the file, using parseTime for timing lines and processRole with clipRoleFromLine for text
 * lines, so a prefix such as "A》" becomes the cue's role and is cut from its content.
 * processToSubtitleList compares each cue with the one before it, so it needs the list in file
 * order. filterSNList then keeps only one role's cues.
 */
package com.ralrazo.yyshow.entity;

import com.ralrazo.yyshow.view.DubbingSubtitleView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 功能：字幕转换工具类
 */
public class SRTUtil {
     
    /**
     * 解析SRT
     * @param file
     * @return 字幕实体（开始时间、结束时间、内容）
     */
    public static List<SRTEntity> processSrtFilemore(File file)
    {
	// Cues are collected in file order. If reading fails partway, whatever was parsed before the
	// error is still returned.
	List<SRTEntity> srtList = new ArrayList<SRTEntity>();
        try
        {
            FileReader fr = new FileReader(file);
            BufferedReader in = new BufferedReader(fr);
            String str = "";
            String hString = "";
            //00:00:38,866 --> 00:00:40,868
            str = "\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d\\s*-->\\s*\\d\\d:\\d\\d:\\d\\d,\\d\\d\\d";
            // This looser pattern is a fallback for timing lines with any number of digits, such
            // as "1:2:3,4 --> 1:2:5,600". Such a line is split on the arrow instead of being cut
            // at fixed offsets.
            String str02 = "\\d+:\\d+:\\d+,\\d+\\s*-->\\s*\\d+:\\d+:\\d+,\\d+";

            // This is the cue being filled. It stays null until the first timing line, so any text
            // before that line is dropped.
            SRTEntity srtentity = null;
            while ((hString = in.readLine())!=null)
            {
                if (Pattern.matches(str, hString))//00:00:38,866 --> 00:00:40,868
                {
                	// A new cue joins the list only when its first text line arrives, so a timing
                	// line with no text produces no cue.
                	srtentity = new SRTEntity();
                    //去除空格
                    hString = hString.replaceAll("\\s", "");
                    // Once spaces are removed, the strict form is always 29 characters, e.g.
                    // "00:00:38,866-->00:00:40,868". Characters 0 to 12 are the start time, and
                    // index 15 onward skips the 3-character arrow.
                    String timestart = hString.substring(0, 12);
                    String timeend = hString.substring(15,hString.length());
                    srtentity.setStarttime(parseTime(timestart));
                    srtentity.setEndtime(parseTime(timeend));
                }else if(Pattern.matches(str02, hString)){
                	srtentity = new SRTEntity();
                    //去除空格
                    hString = hString.replaceAll("\\s", "");
                    String[] temp = hString.split("-->");
                    String timestart = temp[0];
                    String timeend = temp[1];
                    srtentity.setStarttime(parseTime(timestart));
                	srtentity.setEndtime(parseTime(timeend));
                }
				else
				{
					// Index lines (all digits) and blank lines are skipped. A dialogue line made
					// only of digits is dropped the same way.
					if(!SRTUtil.isNumeric(hString)&&!hString.equals("")){
						String tempStr="";
						if(srtentity == null)continue;
						tempStr = SRTUtil.processRole(hString);
						
						// With no prefix, the role carries over from the last added cue, so an
						// unlabeled line keeps the previous speaker. On a cue's continuation line
						// that last cue is the cue itself, so its role stays unless the line has
						// its own prefix.
						if(!tempStr.equals("")) srtentity.setRole(tempStr);
						else{
							if(srtList.size()>0)
								srtentity.setRole(srtList.get(srtList.size()-1).getRole());
							else
								srtentity.setRole(tempStr);
						}
						
						String line = SRTUtil.clipRoleFromLine(hString, srtentity.getRole());
						// A cue's further text lines join its content instead of adding the cue again.
						if (!srtList.isEmpty() && srtList.get(srtList.size() - 1) == srtentity) {
							srtentity.setContent(srtentity.getContent() + " " + line);
						} else {
							srtentity.setContent(line);
							srtList.add(srtentity);
						}
					}
				}
            }
            in.close();
            return srtList;
        } catch (IOException e) {
            // On an IOException the trace is printed and the final return hands back the partial
            // list.
            e.printStackTrace();
        }
        return srtList;
    }
    
    /**
     * 转换为字幕实体（处理：是否显示Role、是否显示间隔动画）
     * @param list
     * @return
     */
    public static List<SRTSubtitleEntity> processToSubtitleList(List<SRTEntity> list){
    	List<SRTSubtitleEntity> subtitleEntityList = new ArrayList<SRTSubtitleEntity>();
    	for(int i=0;i<list.size();i++){
    		// A showType of 2 shows the role and 1 hides it when the speaker repeats. isShowAnim
    		// marks a gap of at least DubbingSubtitleView.longbreaktime; for the first cue, the
    		// gap is measured from time zero.
    		int showType = 2;
    		boolean isShowAnim = false;
    		if(i==0){
    			//第一条
    			if (list.get(i).getStarttime() >= DubbingSubtitleView.longbreaktime) {
					isShowAnim = true;
				}
    			SRTSubtitleEntity srtSubtitleEntity = new SRTSubtitleEntity(showType, list.get(i), isShowAnim);
    			subtitleEntityList.add(srtSubtitleEntity);
    		}else if(i<list.size()){
    			// The gap runs in milliseconds from the previous cue's end, e.g. an end of 5000
    			// and a start of 8000 give 3000.
    			int breaktime = list.get(i).getStarttime()-list.get(i-1).getEndtime();
    			if(breaktime>=DubbingSubtitleView.longbreaktime){
    				isShowAnim = true;
    			}
    			else{
    				isShowAnim = false;
    			}
    			// This equals call needs a non-null role, which processSrtFilemore always sets.
    			if(list.get(i).getRole().equals(list.get(i-1).getRole())){
    				//不显示Role
    				showType = 1;
    				subtitleEntityList.add(new SRTSubtitleEntity(showType, list.get(i), isShowAnim));
    			}
    			else{
    				showType = 2;
    				subtitleEntityList.add(new SRTSubtitleEntity(showType, list.get(i), isShowAnim));
    			}
    		}
    	}
    	return subtitleEntityList;
    }
    
    /**
     * 从每行字幕中解析出role
     * @param srt
     * @return
     */
    public static String processRole(String srt){
    	String str = "";
    	// The markers are tried in this order, and the first match wins. "A》hi" gives "A", "（A）hi"
    	// gives "A", and "A：b:c" gives "A：b" because the ASCII colon is tried before the
    	// full-width one. Only the first two forms are trimmed, and a line with no marker gives
    	// "".
    	if(srt.contains("》")){
    		str = srt.substring(0,srt.indexOf("》")).replace("》", "").trim();
    	}else if(srt.startsWith("（")&&srt.contains("）")){
    		str = srt.substring(0,srt.indexOf("）")).replace("（","").replace("）", "").trim();
    	}else if(srt.contains(":")){
    		str = srt.substring(0,srt.indexOf(":"));
    	}else if(srt.contains("：")){
    		str = srt.substring(0,srt.indexOf("："));
    	}
    	return str;
    }
    /**
     * 去除台词中的role前缀
     * @param line
     * @param role
     * @return
     */
    public static String clipRoleFromLine(String line,String role){
    	// Each prefix test runs on the result of the one before, and text after the marker is kept
    	// as it is, so role "A" and line "A: hi" give " hi". An empty role is contained in every
    	// line, so then only a bare leading marker such as "：hi" is cut.
    	if(line.contains(role)){
	    	if(line.startsWith("（"+role+"）")){
				line = line.substring(("（"+role+"）").length());
			}
			if(line.startsWith(role+"》")){
				line = line.substring((role+"》").length());
			}
			// This matches the spaced form whose role processRole trims, so "A 》hi" gives role "A"
			// and text "hi".
			if(line.startsWith(role+" 》")){
				line = line.substring((role+" 》").length());
			}
			if(line.startsWith(role+":")){
				line = line.substring((role+":").length());
			}
			if(line.startsWith(role+"：")){
				line = line.substring((role+"：").length());
			}
    	}
		return line;
    }
    /**
     * 判断是否为数字
     * @param str
     * @return
     */
    public static boolean isNumeric(String str){
       // The scan runs from the end and returns true for an empty string. Character.isDigit also
       // accepts non-ASCII digits.
       int i = str.length();
       while(--i>=0){
          if (!Character.isDigit(str.charAt(i))){
             return false;
          }
       }
       return true;
    }
    /**
     * 解析时间点（毫秒），无法解析时返回-1
     * @param _time
     * @return
     */
    private static int parseTime(String _time){
    	// The split is on ':' and ',', so "00:00:38,866" gives four parts. Fewer than 2 parts, or
    	// more than 4, return -1.
    	String[] ss = _time.split("\\:|\\:|\\,");

    	int re = -1;
    	if(ss.length < 2)
    	    return re;
    	if(ss.length == 2)
    	{
    		// A part that is not a number, or a value out of range, throws here and is caught,
    		// leaving -1.
    		try
    		{
    			int h = Integer.parseInt(ss[0]);
    			int s = Integer.parseInt(ss[1]);
    			if(h<0||s<0||s>=60)
    				throw new RuntimeException("数字不合??!");
    			// With two parts, the first counts 60 each, so "2:30" gives 150000.
    			re = (h * 60 + s) * 1000;
    		}
    		catch(Exception e)
    		{
    			
    		}
    	}
    	else if(ss.length == 3)
    	{
    		try
    		{
    			int h = Integer.parseInt(ss[0]);
    			int m = Integer.parseInt(ss[1]);
    			int s = Integer.parseInt(ss[2]);
    			if(h<0||m<0||s<0||s>=60)
    				throw new RuntimeException("数字不合??!");
    			// Three parts as h:m:s, e.g. "1:2:3" gives ((1*60+2)*60+3)*1000 = 3723000.
    			re = ((h * 60 + m) * 60 + s) * 1000;
    		}
    		catch(Exception e){}
    	}
    	else if(ss.length == 4)
    	{
    		try
    		{
    			int h = Integer.parseInt(ss[0]);
    			int m = Integer.parseInt(ss[1]);
    			int s = Integer.parseInt(ss[2]);
    			int mm = Integer.parseInt(ss[3]);
    			if(h<0||m<0||s<0||s>=60||mm<0||mm>999)
    				throw new RuntimeException("数字不合??!");
    			// Milliseconds are added as written, so "1:2:3,4" gives 3723004 and "00:00:38,866"
    			// gives 38866. The int result wraps for times past about 596 hours.
    			re = ((h * 60 + m) * 60 + s) * 1000 + mm;
    		}
    		catch(Exception e){}
    	}
    	return re;

    }
   /**
    * Returns, in order, the cues whose role equals the trimmed simple_name. simple_name must not
    * be null.
    */
   public static List<SRTEntity> filterSNList(List<SRTEntity> orginalList,String simple_name){
	   List<SRTEntity> newlist = new ArrayList<SRTEntity>();
	   for(SRTEntity  srtEntity :orginalList){
		   if(simple_name.trim().equals(srtEntity.getRole())){
			   newlist.add(srtEntity);
		   }
	   }
	   return newlist;
   }
}
