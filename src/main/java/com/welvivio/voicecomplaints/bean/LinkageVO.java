/*
 * Immutable zone record for the address picker. The picker displays name through
 * getPickerViewText, while id and parentId place the zone in the zone tree.
 */
package com.welvivio.voicecomplaints.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * One zone of the address picker.
 */
public class LinkageVO implements IPickerViewData {

    private String id;
    private String name;
    private String parentId;

    public LinkageVO(String id, String name, String parentId) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
