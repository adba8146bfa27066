/*
 * Creates test data on the server directly, through the same commands and multipart form the app
 * sends, and looks the new rows up again to return their ids. lot and space add a record and then
 * search the listing by name or space number. They raise an AssertionError carrying the server's
 * answer when nothing matches. qrPng writes a QR code into a PNG that the picker and scanner tests
 * read back.
 */
package com.nordaza;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Lots, spaces and listings put straight into the server, for tests whose job comes after them. */
class ParkingData {

    /** Adds a lot at the stored location in 郑州 and returns its partLotId. */
    static String lot(String uid, String name) {
        // The coordinates are sent as strings, because the whole command is a JSON text with
        // string values.
        TestSupport.call("{\"cmd\":\"addpartlot\",\"uid\":\"" + uid + "\",\"city\":\"郑州\",\"partLotName\":\"" + name
                + "\",\"address\":\"二七路1号\",\"longitude\":\"113.6254\",\"latitude\":\"34.7466\"}");
        // The add command's answer is not used. The lot is found again in the city's list with
        // state 1 by matching its name, and on duplicate names the first match wins.
        String lots = TestSupport.call("{\"cmd\":\"getcarpartlist\",\"uid\":\"" + uid + "\",\"type\":\"0\",\"city\":\"郑州\",\"state\":\"1\"}");
        for (com.google.gson.JsonElement e : JsonParser.parseString(lots).getAsJsonObject().getAsJsonArray("partlist")) {
            if (e.getAsJsonObject().get("partLotName").getAsString().equals(name)) {
                return e.getAsJsonObject().get("partLotId").getAsString();
            }
        }
        // No lot with this name in the list; the answer is put into the error to show what came
        // back.
        throw new AssertionError(lots);
    }

    /** Adds space partNum with a photo (or none) to the lot, as AddParking_Activity sends it; returns its partId. */
    static String space(String uid, String partLotId, String partNum, File photo) throws Exception {
        // The haveLock value 1 is the one OrderSteps.publish sends for a space with no lock
        // number. Contact name and phone are fixed, because the form requires them.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("cmd", "addmycarpart")
                .addFormDataPart("addcar.uid", uid).addFormDataPart("addcar.partId", "").addFormDataPart("addcar.partLotId", partLotId)
                .addFormDataPart("addcar.partName", "二七路1号").addFormDataPart("addcar.partNum", partNum)
                .addFormDataPart("addcar.height", "2").addFormDataPart("addcar.haveLock", "1")
                .addFormDataPart("addcar.user", "张三").addFormDataPart("addcar.phone", "13900000000");
        // With a null photo the space is stored without images, which the list test uses to check
        // that an icon is cleared.
        if (photo != null) {
            body.addFormDataPart("addcar.carimg", photo.getName(), RequestBody.create(MediaType.parse("image/png"), photo));
        }
        // The upload goes straight to the local test server's API endpoint as multipart, the same
        // way the form posts it. The response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:18080/api").post(body.build()).build()).execute().close();
        // The user's spaces are paged, so pages are read from 1 until partNum turns up. For
        // example, with 11 spaces at 10 per page, LC-11 is found on page 2.
        for (int page = 1; ; page++) {
            JsonObject mine = JsonParser.parseString(TestSupport.call("{\"cmd\":\"getmycarpart\",\"uid\":\"" + uid + "\",\"nowPage\":\"" + page + "\"}")).getAsJsonObject();
            for (com.google.gson.JsonElement e : mine.getAsJsonArray("partlist")) {
                if (e.getAsJsonObject().get("partNum").getAsString().equals(partNum)) {
                    return e.getAsJsonObject().get("partId").getAsString();
                }
            }
            // Once the last page has been read without a match, the loop stops with an error
            // instead of asking for pages past totalPage.
            if (page >= mine.get("totalPage").getAsInt()) {
                throw new AssertionError(mine);
            }
        }
    }

    /** Publishes the space per use at money yuan from now for a year, as Send_fragment sends it. */
    static void publish(String uid, String partId, String money) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Type 1 is per use, and domney is the overtime price per hour. The 365L keeps the year in
        // milliseconds within long: 365 × 86,400,000 = 31,536,000,000, which is past the int
        // range.
        TestSupport.call("{\"cmd\":\"addcarpart\",\"uid\":\"" + uid + "\",\"partId\":\"" + partId + "\",\"type\":\"1\",\"money\":\"" + money
                + "\",\"tingStartTime\":\"" + f.format(new Date()) + "\",\"tingEndTime\":\""
                + f.format(new Date(System.currentTimeMillis() + 365L * 86400000)) + "\",\"domney\":\"2\"}");
    }

    /** Writes a PNG holding the QR code of text. */
    static File qrPng(File file, String text) throws Exception {
        // A 200 × 200 matrix is written pixel by pixel: a set module becomes black (0) and every
        // other pixel becomes white (0xFFFFFF).
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        // Parent folders are created first so that the public pictures and cache paths can be
        // written on a fresh run.
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }
}
