/*
 * Maps the upload answer. Callers read the names through getModel().getFileNewName(), and either
 * step may give null when the JSON lacks that part.
 */
package com.welvivio.voicecomplaints.bean;

import java.util.List;

/**
 * Answer of uploadView: {"model":{"fileNewName":[..]}}.
 */
public class UploadImgBean {

    private Model model;

    public Model getModel() {
        return model;
    }

    public static class Model {

        private List<String> fileNewName;

        public List<String> getFileNewName() {
            return fileNewName;
        }
    }
}
