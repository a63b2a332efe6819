/*
 * Persists login state in three private SharedPreferences files: the session (id, name, type,
 * nickname, head, token), the platform account's username and md5pwd, and a third-party account.
 * setCache, getCache and getToken share the session file, while each other get/set pair owns one
 * of the other two files. When either account type is saved and the commit succeeds, the other
 * account's file is cleared, so after a successful save only one remembered account is kept. The
 * session readers fall back to 0 and empty strings, while the account readers return null when any
 * stored field is missing.
 */
package cn.com.pelveno.administrator.myapplication.user.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

/**
 * 用户登录信息
 */
public class Login {
    /**
     * SharedPreferences file names; each file is read and written only through the static methods
     * of this class.
     */
    private static final String LOGIN_CACHE        = "8123";     //保存用户信息的缓存的文件名
    private static final String LOGIN_USER         = "8129";     //保存登录的用户（平台账号）
    private static final String SAN_FANG_LOGIN_USER = "812e";     //保存用户登录的三方账号

    /**
     * Stored and read back under the key "id".
     */
    public long Id;
    public String name;

    //用户的类型
    public int type;
    public String nickname;
    public String head;

    //令牌
    public String token;

    public Login(){
    }

    public Login(long id, String name, int type, String nickname, String head, String token){
        this.Id      = id;
        this.name   = name;
        this.type   = type;
        this.nickname = nickname;
        this.head    = head;
        this.token   = token;
    }

    @Override
    public String toString(){
        return "Login{" +
                "Id=" + Id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", nickname='" + nickname + '\'' +
                ", head='" + head + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    /**
     * 设置缓存 , login 为 null 时清除缓存
     *
     * @param context this
     * @param login   users
     */
    public static void setCache(@Nullable Context context, Login login){
        // A null login clears every key in the session file; getCache then yields Id 0 and empty
        // strings.
        if (login == null) {
            context.getSharedPreferences(LOGIN_CACHE, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply();
            return;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following getCache already sees these values.
        context.getSharedPreferences(LOGIN_CACHE, Context.MODE_PRIVATE)
                .edit()
                .putLong("id", login.Id)
                .putString("name", login.name)
                .putInt("type", login.type)
                .putString("nickname", login.nickname)
                .putString("head", login.head)
                .putString("token", login.token)
                .apply();
    }

    /**
     * 获取缓存
     *
     * @param context this
     * @return login
     */
    public static Login getCache(@Nullable Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_CACHE, Context.MODE_PRIVATE);
        // With these defaults a session that was never written or was cleared still returns a
        // Login, not null, with Id 0 and token "".
        long Id    = sharedPreferences.getLong("id", 0);
        String name   = sharedPreferences.getString("name", "");
        int type    = sharedPreferences.getInt("type", 0);
        String nickname = sharedPreferences.getString("nickname", "");
        String head    = sharedPreferences.getString("head", "");
        String token   = sharedPreferences.getString("token", "");
        return new Login(Id, name, type, nickname, head, token);
    }

    /**
     * 直接返回拿到的Token
     */
    public static String getToken(Context context){
        // Returns "" when no token is stored, the same default that getCache uses.
        return context.getSharedPreferences(LOGIN_CACHE, Context.MODE_PRIVATE)
                .getString("token", "");
    }

    /**
     * 设置登录过的用户
     *
     * @param context  this
     * @param username 用户名
     * @param md5pwd   密码的md5值
     */
    public static void setUser(@Nullable Context context, String username, String md5pwd){
        // Only both arguments null clears the file; if just one is null, putString(null) removes
        // that key and getUser then returns null.
        if (username == null && md5pwd == null) {
            context.getSharedPreferences(LOGIN_USER, Context.MODE_PRIVATE)
                    .edit()
                    .clear()
                    .apply();
        } else {
            // commit() writes synchronously and reports success, so the third-party file is
            // cleared only when this write succeeded.
            if (context.getSharedPreferences(LOGIN_USER, Context.MODE_PRIVATE)
                    .edit()
                    .putString("username", username)
                    .putString("md5pwd", md5pwd)
                    .commit())
                setSanFangLoginUser(context, null);         //保存成功后 , 清除第三方登录信息
        }
    }

    /**
     * Returns null unless both username and md5pwd are present.
     */
    public static User getUser(@Nullable Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(LOGIN_USER, Context.MODE_PRIVATE);
        String username = sharedPreferences.getString("username", null);
        String md5pwd  = sharedPreferences.getString("md5pwd", null);
        if (username != null && md5pwd != null)
            return new User(username, md5pwd);
        return null;
    }

    /**
     * 保存第三方登录信息 , 传入 null 时清除
     */
    public static void setSanFangLoginUser(Context context, SanFangUser sanFangLoginUser){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SAN_FANG_LOGIN_USER, Context.MODE_PRIVATE);
        // A null argument clears the third-party file without touching the platform account.
        if (sanFangLoginUser == null)
            sharedPreferences.edit()
                    .clear()
                    .apply();
        else {
            // On a successful commit the platform account is cleared through setUser(null, null),
            // which takes its clearing branch and so never calls back into this method.
            if (sharedPreferences.edit()
                    .putString("access_token", sanFangLoginUser.access_token)
                    .putString("nickname", sanFangLoginUser.nickname)
                    .putString("head", sanFangLoginUser.head)
                    .putInt("os", sanFangLoginUser.os)
                    .putInt("type", sanFangLoginUser.type)
                    .commit())
                setUser(context, null, null);         //保存成功后 , 清除平台账户登录信息
        }
    }

    public static SanFangUser getSanFangLoginUser(Context context){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SAN_FANG_LOGIN_USER, Context.MODE_PRIVATE);
        String access_token = sharedPreferences.getString("access_token", null);
        String nickname     = sharedPreferences.getString("nickname", null);
        String head        = sharedPreferences.getString("head", null);
        // -1 marks a missing int; any negative stored os or type is treated the same way.
        int os       = sharedPreferences.getInt("os", -1);
        int type      = sharedPreferences.getInt("type", -1);
        // Example: all three strings present with os 0 and type 1 gives a SanFangUser, while a
        // missing head or a stored os of -1 gives null.
        if (access_token != null && nickname != null && head != null && os >= 0 && type >= 0)
            return new SanFangUser(access_token, nickname, head, os, type);
        return null;
    }

    /**
     * Username and md5pwd pair returned by getUser.
     */
    public static class User {
        public String username;
        public String md5pwd;

        public User(String username, String md5pwd){
            this.username = username;
            this.md5pwd  = md5pwd;
        }
    }

    /**
     * 第三方登录，返回用户数据
     */
    public static class SanFangUser {
        /**
         * 第三方的令牌
         */
        public String access_token;
        /**
         * 昵称
         */
        public String nickname;
        /**
         * 头像
         */
        public String head;
        /**
         * 操作系统
         */
        public int os;
        /**
         * 类型
         */
        public int type;

        public SanFangUser(){

        }

        public SanFangUser(String access_token, String nickname, String head, int os, int type){
            this.access_token = access_token;
            this.nickname = nickname;
            this.head = head;
            this.os = os;
            this.type = type;
        }
    }
}
