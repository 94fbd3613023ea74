/*
 * Stores and reads the signed-in user's details as single entries in the private SharedPreferences
 * file "sp_userinfo" (mode 0). Each setter writes one key and commits it straight away. Each
 * getter returns that key, or an empty default ("" for strings, false, or 0) when it was never
 * written. isLogin treats a non-empty "Id" as signed in, so setUserId starts a session and
 * deleteUserId ends it. isLogin and getUserId accept any Context; the other methods need an
 * Activity.
 */
package com.software.liujiawang.util.getdata;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * shared 登录类
 *
 */
public class LoginUtil {
    /**
     * 是否已经登录了
     * @param context
     * @return true 已经登录了！<br>
     *         false 没有登录或已经退出登录<br>
     */
    public static boolean isLogin(Context context) {
        // Example: after deleteUserId removes "Id", getString falls back to "" and this returns
        // false.
        return !"".equals(context.getSharedPreferences("sp_userinfo", 0).getString("Id", ""));
    }

    /**
     * 记录用户Id
     * @param activity
     * @param Id
     */
    public static void setUserId(Activity activity,String Id){
        // Writing a non-empty "Id" is what turns isLogin true; storing "" keeps it false.
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        // commit() writes synchronously, so isLogin sees the new Id as soon as this returns; its
        // boolean result is not read.
        sp.edit().putString("Id", Id).commit();
    }

    /**
     * 获取用户Id
     * @param context
     */
    public static String getUserId(Context context){
        // Returns "" when no Id was ever stored, or after deleteUserId.
        String Id = context.getSharedPreferences("sp_userinfo", 0).getString("Id", "");
        if ("".equals(Id)) {
            return "";
        }else{
            return Id;
        }
    }

    /**
     * 记录用户name
     * @param activity
     * @param name
     */
    public static void setUserName(Activity activity,String name){
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        sp.edit().putString("name", name).commit();
    }

    /**
     * 获取用户name
     * @param activity
     */
    public static String getUserName(Activity activity){
        String name = activity.getSharedPreferences("sp_userinfo", 0).getString("name", "");
        if ("".equals(name)) {
            return "";
        }else{
            return name;
        }
    }

    /**
     * 记录用户性别
     * @param activity
     * @param StrSex
     */
    public static void setUserSex(Activity activity,String StrSex){
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        sp.edit().putString("StrSex", StrSex).commit();
    }

    /**
     * 获取用户性别
     * @param activity
     */
    public static String getUserSex(Activity activity){
        String StrSex = activity.getSharedPreferences("sp_userinfo", 0).getString("StrSex", "");
        if ("".equals(StrSex)) {
            return "";
        }else{
            return StrSex;
        }
    }

    /**
     * 记录用户生日
     * @param activity
     * @param StrBirthday
     */
    public static void setUserBirthday(Activity activity,String StrBirthday){
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        sp.edit().putString("StrBirthday", StrBirthday).commit();
    }

    /**
     * 获取用户生日
     * @param activity
     */
    public static String getUserBirthday(Activity activity){
        // The local is named StrSex, but it holds the "StrBirthday" value.
        String StrSex = activity.getSharedPreferences("sp_userinfo", 0).getString("StrBirthday", "");
        if ("".equals(StrSex)) {
            return "";
        }else{
            return StrSex;
        }
    }

    /**
     * 记录用户phone
     * @param activity
     * @param phone
     */
    public static void setUserPhone(Activity activity,String phone){
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        sp.edit().putString("phone", phone).commit();
    }

    /**
     * 获取用户phone
     * @param activity
     */
    public static String getUserPhone(Activity activity){
        String phone = activity.getSharedPreferences("sp_userinfo", 0).getString("phone", "");
        if ("".equals(phone)) {
            return "";
        }else{
            return phone;
        }
    }

    /**
     * 记录用户photo
     * @param activity
     * @param photo
     */
    public static void setUserPhoto(Activity activity,String photo){
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        sp.edit().putString("photo", photo).commit();
    }

    /**
     * 获取用户photo
     * @param activity
     */
    public static String getUserPhoto(Activity activity){
        String photo = activity.getSharedPreferences("sp_userinfo", 0).getString("photo", "");
        if ("".equals(photo)) {
            return "";
        }else{
            return photo;
        }
    }

    /**
     * 记录用户realname
     * @param activity
     * @param realname
     */
    public static void setUserRealName(Activity activity,String realname){
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        sp.edit().putString("realname", realname).commit();
    }

    /**
     * 获取用户realname
     * @param activity
     */
    public static String getUserRealName(Activity activity){
        String realname = activity.getSharedPreferences("sp_userinfo", 0).getString("realname", "");
        if ("".equals(realname)) {
            return "";
        }else{
            return realname;
        }
    }
    /**
     * 记录用户nickname
     * @param activity
     * @param nickname
     */
    public static void setNickName(Activity activity,String nickname){
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        sp.edit().putString("nickname", nickname).commit();
    }

    /**
     * 获取nickname
     * @param activity
     */
    public static String getNickName(Activity activity){
        String realname = activity.getSharedPreferences("sp_userinfo", 0).getString("nickname", "");
        if ("".equals(realname)) {
            return "";
        }else{
            return realname;
        }
    }

    /**
     * 记录用户isPaymentPasss
     * @param activity
     * @param isPaymentPasss
     */
    public static void setIsPaymentPasss(Activity activity,Boolean isPaymentPasss){
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        // Stored with putBoolean, so this key must be read with getBoolean; reading it as another
        // type throws ClassCastException.
        sp.edit().putBoolean("isPaymentPasss", isPaymentPasss).commit();
    }

    /**
     * 获取isPaymentPasss
     * @param activity
     */
    public static Boolean getIsPaymentPasss(Activity activity){
        // Falls back to false when the key is absent, which is the state deleteUserId leaves.
        Boolean isPaymentPasss = activity.getSharedPreferences("sp_userinfo", 0).getBoolean("isPaymentPasss", false);
        if ("".equals(isPaymentPasss)) {
            return false;
        }else{
            return isPaymentPasss;
        }
    }

    /**
     * 记住登录口令
     * @param activity
     * @param sign
     */
    public static void setRememberSign(Activity activity,String sign){
        // The remembered-login entries (sp_remembersign, sp_rememberpwd and sp_rememberphone) use
        // their own keys, apart from the profile keys that deleteUserId removes.
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        sp.edit().putString("sp_remembersign", sign).commit();
    }

    /**
     * 获取记住登录口令
     * @param activity
     * @return String sign 记住登录口令
     */
    public static String getRememberSign(Activity activity){
        String sign = activity.getSharedPreferences("sp_userinfo", 0).getString("sp_remembersign", "");
        if ("".equals(sign)) {
            return "";
        }else{
            return sign;
        }
    }

    /**
     * 记录密码
     * @param activity
     * @param password
     */
    public static void setUserPassword(Activity activity,String password){
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        sp.edit().putString("sp_rememberpwd", password).commit();
    }

    /**
     * 获取密码
     * @param activity
     * @return String password 密码
     */
    public static String getUserPassword(Activity activity){
        String password = activity.getSharedPreferences("sp_userinfo", 0).getString("sp_rememberpwd", "");
        if ("".equals(password)) {
            return "";
        }else{
            return password;
        }
    }

    /**
     * 记住用户手机号
     * @param activity
     * @param phone
     */
    public static void setLoginPhone(Activity activity,String phone){
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        sp.edit().putString("sp_rememberphone", phone).commit();
    }

    /**
     * 获取用户手机号
     * @param activity
     * @return phone 用户手机号
     */
    public static String getLoginPhone(Activity activity){
        String phone = activity.getSharedPreferences("sp_userinfo", 0).getString("sp_rememberphone", "");
        if ("".equals(phone)) {
            return "";
        }else{
            return phone;
        }
    }
    /**
     * 删除用户登录信息
     * @param activity
     */
    public static void deleteUserId(Activity activity){
        // Removes Id, name, phone, photo, realname, nickname and isPaymentPasss, each with its own
        // commit. StrSex, StrBirthday, ShoppingCarNum and the three remembered-login keys stay in
        // the file.
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        // Removing Id first makes isLogin false even before the other removals run.
        sp.edit().remove("Id").commit();
        sp.edit().remove("name").commit();
        sp.edit().remove("phone").commit();
        sp.edit().remove("photo").commit();
        sp.edit().remove("realname").commit();
        sp.edit().remove("nickname").commit();
        sp.edit().remove("isPaymentPasss").commit();
    }

    /**
     * Cart badge count stored as an int; unlike the other setters, the value comes before the
     * Activity.
     */
    public static void setShoppingNumber(int number,Activity activity){
        SharedPreferences sp = activity.getSharedPreferences("sp_userinfo", 0);
        sp.edit().clear();
        sp.edit().putInt("ShoppingCarNum", number).commit();
    }

    public static int getShoppingNumber(Activity activity){
        int number = activity.getSharedPreferences("sp_userinfo", 0).getInt("ShoppingCarNum", 0);
        // Clamps negative values, so a stored -2 reads back as 0; an absent key also gives 0.
        if (0 > number) {
            return 0;
        }else{
            return number;
        }
    }


}
