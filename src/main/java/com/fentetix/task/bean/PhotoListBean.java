/*
 * Carries a list of UserProfileBean.PhotoInfo entries as the data payload, typed as ArrayList
 * rather than List.
 */
package com.fentetix.task.bean;

import java.util.ArrayList;

public class PhotoListBean extends BaseBean {

    private ArrayList<UserProfileBean.PhotoInfo> data;

    public ArrayList<UserProfileBean.PhotoInfo> getData() {
        return data;
    }

    public void setData(ArrayList<UserProfileBean.PhotoInfo> data) {
        this.data = data;
    }
}
