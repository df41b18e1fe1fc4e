/*
 * Encodes a Bitmap as full-quality JPEG in Base64, and estimates how many bytes a Base64 data
 * string decodes to.
 */
package com.norsavel.qcline.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;

        ByteArrayOutputStream baos = null;

        try {

            // A null bitmap skips encoding, so the method returns null.
            if (bitmap != null) {

                baos = new ByteArrayOutputStream();

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();

                baos.close();

                byte[] bitmapBytes = baos.toByteArray();

                // Closing a ByteArrayOutputStream keeps its bytes, so toByteArray still works
                // here; Base64.DEFAULT inserts line breaks into long output.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);

            }

        } catch (IOException e) {

            e.printStackTrace();

        } finally {

            try {

                if (baos != null) {

                    baos.flush();

                    baos.close();

                }

            } catch (IOException e) {

                e.printStackTrace();

            }

        }


        return result;

    }
    // 去掉前22个字符的data URI前缀后，按Base64长度估算字节数
    public static Integer imageSize(String str) {
        // Input shorter than 22 characters makes substring throw StringIndexOutOfBoundsException.
        String data = str.substring(22);
        Integer fileMax =data.indexOf("=");
        String file= data.indexOf("=")>0 ?data.substring(0,fileMax):data;
        Integer fileLen=file.length();
        // Text from the first '=' on is dropped, then length L gives L - 2*(L/8) with integer
        // division; for 800 characters that is 800 - 200 = 600 bytes, three bytes per four
        // characters.
        Integer fileSize=fileLen-(fileLen/8)*2;
        return fileSize;
    }

}
