/*
 * Holds the endpoint address used to upload pictures.
 */
package com.meishu.artificer.http;

public class UploadApi {
    public static String uploadPictureUrl = "https://www.beauty-service.example/service/api/technician/uploadPicture";
}
