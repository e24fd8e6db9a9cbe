/*
 * Wraps one page of service requests whose ServiceBean entries can be passed through an Android
 * Parcel. writeToParcel and the Parcel constructor move the same eleven fields in the same order,
 * and CREATOR rebuilds beans from that stream; the page wrapper itself is not Parcelable.
 */
package com.nortetia.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 服务请求实体类
 */

public class ServiceListBean {

    /**
     * pageNumber : 1
     * firstPage : true
     * lastPage : true
     * totalPage : 1
     * pageSize : 20
     * totalRow : 2
     * list : [{...}]
     */

    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int totalPage;
    public int pageSize;
    public int totalRow;
    public ArrayList<ServiceBean> list;

    /**
     * Static nested, unlike the inner classes of the other list beans, so the static CREATOR can
     * construct it without an outer instance.
     */
    public static class ServiceBean implements Parcelable {
        /**
         * createTime : 1505280562000
         * id : 15
         * updTime : 1505280562000
         * title :
         * type : 1
         * pics :
         * questtionType :
         * content :
         * status : 0
         */

        public long createTime;
        public long updTime;
        public String userPhone;
        public int id;
        public String title;
        public int type;
        public String userName;
        public String pics;
        public String questtionType;
        public String content;
        public int status;

        @Override
        public String toString() {
            // Leaves out updTime, userPhone and userName, so log output does not show them.
            return "ServiceBean{" +
                    "createTime=" + createTime +
                    ", id=" + id +
                    ", title='" + title + '\'' +
                    ", type=" + type +
                    ", pics='" + pics + '\'' +
                    ", questtionType='" + questtionType + '\'' +
                    ", content='" + content + '\'' +
                    ", status=" + status +
                    '}';
        }

        @Override
        public int describeContents() {
            // Zero means the written data contains no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the reads in the Parcel constructor exactly; a new field
            // needs the same position in both, or later fields are read into the wrong slots.
            dest.writeLong(this.createTime);
            dest.writeLong(this.updTime);
            dest.writeString(this.userPhone);
            dest.writeInt(this.id);
            dest.writeString(this.title);
            dest.writeInt(this.type);
            dest.writeString(this.userName);
            dest.writeString(this.pics);
            dest.writeString(this.questtionType);
            dest.writeString(this.content);
            dest.writeInt(this.status);
        }

        /**
         * Declaring the Parcel constructor removes the implicit default one, so this explicit
         * empty constructor keeps new ServiceBean() available.
         */
        public ServiceBean() {
        }

        protected ServiceBean(Parcel in) {
            this.createTime = in.readLong();
            this.updTime = in.readLong();
            this.userPhone = in.readString();
            this.id = in.readInt();
            this.title = in.readString();
            this.type = in.readInt();
            this.userName = in.readString();
            this.pics = in.readString();
            this.questtionType = in.readString();
            this.content = in.readString();
            this.status = in.readInt();
        }

        /**
         * Parcelable requires this public static CREATOR; newArray returns an array of nulls for
         * the framework to fill.
         */
        public static final Parcelable.Creator<ServiceBean> CREATOR = new Parcelable.Creator<ServiceBean>() {
            @Override
            public ServiceBean createFromParcel(Parcel source) {
                return new ServiceBean(source);
            }

            @Override
            public ServiceBean[] newArray(int size) {
                return new ServiceBean[size];
            }
        };
    }
}
