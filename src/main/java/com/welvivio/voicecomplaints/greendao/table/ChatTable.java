package com.welvivio.voicecomplaints.greendao.table;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.greenrobot.greendao.annotation.*;

/** Entity mapped to table "CHAT_TABLE". */
@Entity
public class ChatTable implements MultiItemEntity {

    @Id(autoincrement = true)
    private Long id;
    private String content;
    private int contentType;
    private String header;
    private int itemType;
    private String userId;
    private String name;
    private long time;

    @Generated
    public ChatTable() {
    }

    @Generated
    public ChatTable(Long id, String content, int contentType, String header, int itemType, String userId, String name, long time) {
        this.id = id;
        this.content = content;
        this.contentType = contentType;
        this.header = header;
        this.itemType = itemType;
        this.userId = userId;
        this.name = name;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
