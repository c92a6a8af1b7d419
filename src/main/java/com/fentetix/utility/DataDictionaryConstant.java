package com.fentetix.utility;

/***
 * hold key value of data dictionary
 * **/
public interface DataDictionaryConstant {
    /**
     * The string values are the dictionary keys, so they must match the stored keys exactly.
     */
    String MARRIAGE = "marriage";
    String EDUCATION = "education";
    String GENDER = "gender";
    String SALARY = "salary";
    String AVATAR = "avatar";
    String ISAVATAR = "isAvatar";
}
