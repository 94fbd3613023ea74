/*
 * Names of fields read from JSON replies; Key_ObjId and Key_Objid differ only in letter case, and
 * JSON keys are case-sensitive.
 */
package com.software.liujiawang.util.getdata;

public class JsonKeys {
    /** Code */
    public static final String Key_Code = "Code";
    /** Info */
    public static final String Key_Info = "Info";
    /** Msg */
    public static final String Key_Msg = "Msg";
    /** Id */
    public static final String Key_ObjId = "Id";
    /** Name */
    public static final String Key_ObjName = "Name";

    public static final String Key_Objid="id";
    public static final String Key_Objname="name";
}
