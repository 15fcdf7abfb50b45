/*
 * Stores and reads app data in the private UserData SharedPreferences file, turning each object
 * into a Base64 string of its Java-serialized bytes. A lazily created singleton holds the
 * preferences and one editor, and every write commits synchronously. Because the constructor calls
 * MyApplication.getInstance(), the first getInstance must come after the application's onCreate.
 */
package com.meishu.artificer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.meishu.artificer.myapplication.MyApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地数据存储管理类。
 */
public class SaveManager {

    //SharedPreferences对象
    private SharedPreferences sh;
    //存储读取工具类
    private SharedPreferences.Editor editor;

    //保存该类的线程安全实例
    private static volatile SaveManager mInstance = null;

    /**
     * Public, so extra instances can be made; each opens the same file with its own editor.
     */
    public SaveManager() {
        sh = MyApplication.getInstance().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        editor = sh.edit();
    }

    /**
     * The volatile field plus the second null check inside the lock mean racing first callers
     * create only one instance.
     */
    public static SaveManager getInstance() {
        // 加上两次(DCL)是为了确保不会有重复的实例再被创建
        if (mInstance == null) {
            synchronized (SaveManager.class) {
                if (mInstance == null) {
                    mInstance = new SaveManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 清除所有保存的数据
     */
    public void clearSave() {
        // Removes every key in UserData, not only those named in SaveManagerConstant; commit
        // writes before returning.
        editor.clear();
        editor.commit();
    }

    /**
     * 存储可序列化的对象
     *
     * @param key    存储的键
     * @param object 要存储的对象
     * @return 如果成功存储该对象，则返回true，否则false
     */
    public boolean setObject(String key, Object object) {
        // A null object deletes the key, so a later getObject for it returns null.
        if (object == null) {
            editor.remove(key);
            return editor.commit();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos;

        try {
            // writeObject throws NotSerializableException, an IOException, for an object that is
            // not Serializable; the method then returns false and saves nothing.
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        String objectStr = new String(Base64.encode(baos.toByteArray(),
                Base64.DEFAULT));
        try {
            baos.close();
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        editor.putString(key, objectStr);
        return editor.commit();
    }

    /**
     * 获取保存的对象
     *
     * @param key 存储该对象的键
     * @return 如果key不存在，则返回的是一个null
     */
    public synchronized Object getObject(String key) {


        Object obj = null;

        try {
            // A missing key and a stored empty string both give null.
            String objectStr = sh.getString(key, "");
            if (null == objectStr || objectStr.equals("")) {
                return null;
            }
            byte[] objectBytes = Base64.decode(objectStr.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(objectBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);

            obj = ois.readObject();
            bais.close();
            ois.close();
        } catch (Exception e) {
            // Any failure, such as bad Base64 or a stored class that no longer matches its bytes,
            // is printed and yields null.
            e.printStackTrace();
        }
        return obj;
    }
}
