/*
 * Stateless static helpers for strings: null-safe conversion, whole-string regex checks for names,
 * tags and CJK text, quote and length trimming, cutting file names, time strings and bracketed
 * audio fields, turning media-tagged content into a preview, and shortening large counts with 万 or
 * 亿 suffixes. Only the three tag constants are shared; isChz and isChzEn go through isMatch, and
 * isHttpUrl guards isNetUrl against null.
 */
package tech.telvelia.appsdk.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalUtils {

    /**
     * Opening media markers, matched as plain substrings by hasVoiceOrVideoOrImageUrl and
     * resplaceTagContent.
     */
    public static final String IMAGE_TAG = "[/img:";
    public static final String VIDEO_TAG = "[/fid:";
    public static final String VOICE_TAG = "[/mp3:";

    /**
     * Concatenation turns null into an empty string and 42 into "42".
     */
    public static String getString(Object str) {
        return str == null ? "" : "" + str;
    }


    /**
     * 校验用户名
     */
    public static boolean validateName(String name) {
        String nameRegex = "^[a-zA-Z0-9\u4E00-\u9FA5]+$";
        Pattern nameP = Pattern.compile(nameRegex);
        Matcher nameM = nameP.matcher(name);
        return nameM.matches();
    }

    public static boolean validateTags(String name) {
        String nameRegex = "^[a-zA-Z0-9\u4E00-\u9FA5\u3001]+$";
        Pattern nameP = Pattern.compile(nameRegex);
        Matcher nameM = nameP.matcher(name);
        return nameM.matches();
    }

    public static boolean validateChannelTags(String name) {
        String nameRegex = "^[a-zA-Z0-9\u4E00-\u9FA5\u3001\u3002\uFF01~_]+$";
        Pattern nameP = Pattern.compile(nameRegex);
        Matcher nameM = nameP.matcher(name);
        return nameM.matches();
    }

    /**
     * 过滤掉所有单引号(')
     */

    public static String charFilter(String str) {
        String regEx = "'";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        // Drops every single quote, then trims: " it's " gives "its".
        return m.replaceAll("").trim();
    }

    public static String subTimeString(String time) {
        String temp;
        // "12.75" gives "12", text without a dot is kept, and null gives "0".
        if (time != null && time.contains(".")) {
            temp = time.substring(0, time.indexOf("."));
        } else {
            temp = time == null ? "0" : time;
        }
        return temp;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String formatShowNumber(int i) {
        String showcount = String.valueOf(i);
        // Only 5 to 8 digit values change: the quotient by 10000 is cut to a fixed prefix, so
        // 12345 gives "1.2万" and 1234567 gives "123万".
        switch (String.valueOf(i).length()) {
            case 5:
                showcount = String.valueOf((float) i / 10000).substring(0, 3)
                        + "万";
                break;
            case 6:
                showcount = String.valueOf((float) i / 10000).substring(0, 2)
                        + "万";
                break;
            case 7:
                showcount = String.valueOf((float) i / 10000).substring(0, 3)
                        + "万";
                break;
            case 8:
                showcount = String.valueOf((float) i / 10000).substring(0, 4)
                        + "万";
                break;
        }

        return getString(showcount);
    }

    public static String getFileName(String filePath) {
        // No slash makes lastIndexOf return -1, so the whole path is kept; "a/b/c.png" gives
        // "c.png".
        return filePath == null ? "" : filePath.substring(filePath.lastIndexOf("/") + 1);
    }

    public static boolean hasVoiceUrl(String url) {
        return url != null && url.contains("audio:");
    }

    public static String getAudioUrlForStr(String url) {
        String audioUrl = "";
        // For "[audio:x.mp3,time:5]" the start is 1+6=7 and the last comma is at 12, giving
        // "x.mp3"; null or bad indexes are caught and yield an empty string.
        try {
            int sIndex = url.indexOf("audio:") + 6;
            int eIndex = url.lastIndexOf(",");
            audioUrl = url.substring(sIndex, eIndex);
        } catch (Exception e) {
        }
        return audioUrl;
    }

    public static String getAudioDurationForStr(String url) {
        String audioTime = "0";
        // The same sample gives "5", the text between time: and the last ]; on any exception "0"
        // is kept.
        try {
            int sIndex = url.indexOf("time:") + 5;
            int eIndex = url.lastIndexOf("]");
            audioTime = url.substring(sIndex, eIndex);
        } catch (Exception e) {
        }
        return audioTime;
    }

    public static boolean hasVoiceOrVideoOrImageUrl(String content) {
        return content != null && (
                content.contains(VIDEO_TAG) || content.contains(IMAGE_TAG) || content.contains(VOICE_TAG)
        );
    }

    public static String substringContentByLength(String content, int maxLength) {
        String str;
        // The cut applies only above 100 characters, whatever maxLength is: 150 characters with
        // maxLength 50 gives 50, while 80 characters are only trimmed.
        if (content != null && content.length() > 0 && content.length() > 100) {
            try {
                // A maxLength beyond the trimmed length throws; the trace is printed and the full
                // trimmed text returned.
                str = content.trim().substring(0, maxLength);
            } catch (Exception e) {
                e.printStackTrace();
                str = content.trim();
            }
        } else {
            str = content == null ? "" : content.trim();
        }
        return str;
    }

    public static String resplaceTagContent(String content) {
        // Video, voice and image tags are tried in that order and only the first found applies:
        // text before it is kept, as "hi[/img:a]" gives "hi", while a tag at index 0 yields a
        // placeholder label.
        if (content.contains(VIDEO_TAG)) {
            int index = content.indexOf(VIDEO_TAG);
            if (index > 0) {
                content = content.substring(0, index);
            } else {
                content = "[视频]";
            }
        } else if (content.contains(VOICE_TAG)) {
            int index = content.indexOf(VOICE_TAG);
            if (index > 0) {
                content = content.substring(0, index);
            } else {
                content = "[语音]";
            }
        } else if (content.contains(IMAGE_TAG)) {
            int index = content.indexOf(IMAGE_TAG);
            if (index > 0) {
                content = content.substring(0, index);
            } else {
                content = "[图片]";
            }
        }
        return content;
    }

    public static double getDoubleTimeSec(long durationMillis) {
        return durationMillis / 1000.0;
    }

    public static String getLocalImagePathUri(String uri) {
        return "file://" + uri;
    }

    public static boolean isMatch(String regex, String string) {
        //string = null ==> false ,  String('')==>false
        if (string == null || string.length() == 0) {
            return false;
        }
        return Pattern.matches(regex, string);
    }

    public static boolean isChz(String string) {
        final String regex = "^[\\u4e00-\\u9fa5]+$";
        return isMatch(regex, string);
    }


    public static boolean isChzEn(String string) {
        final String regex = "^[a-zA-Z\\u4e00-\\u9fa5]+$";
        return isMatch(regex, string);
    }

    public static void main(String[] args) {

        System.out.println(isChz("好~"));
        // Neither [/audio: nor [mp3: is one of the three tags, so the input prints unchanged.
        System.out.println(resplaceTagContent("hfsaofjoanhdhiuvhsdof[/audio:uNLELjcEr[mp3:jmqIgbcoJOYXfNERczMnFI9X8QD5t6fxz3nE1Ta6BTVAWY0qcSCB4J1FfoipB+TlzmE0ZGRca0PxQ==,time:51]"));
        System.out.println("      hfsaofjoanhdhiuvhsdof[/audio:uNLELjcEr[mp3:jmqIgbcoJOYXfNERczMnFI9X8QD5t6fxz3nE1Ta6BTVAWY0qcSCB4J1FfoipB+TlzmE0ZGRca0PxQ==,time:51]   ".trim());

        // 1000000023 gives 10 with both lower digits 0, so "10亿".
        System.out.println(formatValue(1000000023L));
    }

    public static boolean isNetUrl(String image_url) {
        // Matches the scheme anywhere in the text; null throws, which isHttpUrl checks first.
        if (image_url.contains("http:")
                || image_url.contains("https:")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHttpUrl(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }
        return isNetUrl(url);
    }


    public static String formatValue(long value) {

        final StringBuilder sb = new StringBuilder();

        // Digits after the point are truncated, not rounded: 123456 gives 12, thp 3, dec 4, so
        // "12.34万"; 105000 gives "10.5万"; 100500 gives "10.05万", since a nonzero dec also prints
        // thp.
        if (value >= 10000 && value < 100000000) {

            sb.append(value / 10000);

            final long thp = value % 10000 / 1000;
            final long dec = value % 1000 / 100;

            if (dec > 0) {
                sb.append(".").append(thp);
                sb.append(dec);
            } else {
                if (thp > 0) {
                    sb.append(".");
                    sb.append(thp);
                }
            }
            sb.append("万");

        } else if (value >= 100000000) {
            sb.append(value / 100000000);

            final long thp = value % 100000000 / 10000000;
            final long dec = value % 10000000 / 1000000;

            if (dec > 0) {
                sb.append(".").append(thp);
                sb.append(dec);
            } else {
                if (thp > 0) {
                    sb.append(".");
                    sb.append(thp);
                }
            }
            sb.append("亿");

        } else {
            sb.append(getString(value));
        }

        return sb.toString();
    }

}
