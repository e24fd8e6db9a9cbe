/*
 * One page of service records with paging counters and flags. ServiceBean is Parcelable, so single
 * records can travel in an Intent or Bundle. writeToParcel writes the fields in one fixed order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.nortetia.mine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ServiceListBean {

    public int pageSize;
    public int totalPage;
    public int pageNumber;
    public boolean firstPage;
    public boolean lastPage;
    public int totalRow;

    public ArrayList<ServiceBean> list;

    /**
     * Static nested class, so CREATOR can be declared here and instances can be built without an
     * outer ServiceListBean.
     */
    public static class ServiceBean implements Parcelable {


        public long createTime;

        public int id;

        public String title;

        public int type;

        public String pics;

        public String questtionType;

        public String content;

        public int status;

        public String userPhone;

        public String userName;

        public long updTime;



        @Override
        public String toString() {
            // Leaves out userPhone, userName and updTime.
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
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the parcel layout. Any field that is added, removed or moved must be
            // changed in the Parcel constructor in step, or later reads get the wrong values.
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
         * Builds an empty record with every field at its default.
         */
        public ServiceBean() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel wrote them.
         */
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
         * Parcel readers use this to rebuild single records and typed arrays.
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
