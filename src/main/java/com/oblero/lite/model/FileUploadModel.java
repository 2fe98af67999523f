/*
 * Upload metadata with employee id, file extension, file name and file type under their JSON keys,
 * plus an OkHttp multipart part field. The constructor fills the four strings and setters replace
 * them; there are no getters, so the values are read only by serialization.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import okhttp3.MultipartBody;

public class FileUploadModel {

    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("Extention")
    private String fileExtension;
    @SerializedName("FileName")
    private String fileName;
    @SerializedName("")
    private MultipartBody.Part file;
    @SerializedName("FileType")
    private String fileType;

    /**
     * Argument order is employee id, extension, type, name, which differs from the field order.
     */
    public FileUploadModel(String employeeId, String fileExtension, String fileType, String fileName) {
        this.fileName = fileName;
        this.employeeId = employeeId;
        this.fileExtension = fileExtension;
        this.fileType = fileType;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
