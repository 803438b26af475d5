package com.melnorel.massageapplication.bean;

/** timing.do 的时长，与 surplustm.do 的 GetDateBean 同形 */
public class DateBean extends GetDateBean {
}
