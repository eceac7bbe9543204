/*
 * Converts a list to a Base64 string through Java serialization and back, so it can be stored as
 * text; reading it back works only while the stored classes stay serialization-compatible.
 */
package com.ralrazo.yyshow.util;

import android.util.Base64;

import com.ralrazo.yyshow.entity.MsgPushItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

/** 把可序列化的列表存成 SharedPreferences 里的字符串(Base64)，再读回来 */
public class SpListUtil {

    public static String SceneList2String(List<MsgPushItem> list) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(list);
        out.close();
        // Base64.DEFAULT inserts line breaks, so decoding must use the same flag, as
        // String2SceneList does.
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns Object; the caller casts it back to the list type it stored.
     */
    public static Object String2SceneList(String text) throws StreamCorruptedException, IOException,
            ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
