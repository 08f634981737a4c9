/*
 * Part of the backend stand-in: file uploads (multipart), stored and served back at the path
 * returned as result; a video also gets a placeholder thumbnail at <path minus 4 characters>1.jpg.
 */
package backend;

import java.util.Map;

public class FileApi {

    static void register(Backend b) {
        b.routes.put("/api/fileupload/fileuploadOne.do", c -> upload(b, c, "dormIco", "请选择文件"));
        b.routes.put("/api/fileupload/videoUploadOne.do", c -> {
            Map<String, Object> answer = upload(b, c, "videoFile", "请选择视频");
            String path = (String) answer.get("result");
            if (path != null) {
                b.uploads.put(path.substring(0, path.length() - 4) + "1.jpg", thumbnail());
            }
            return answer;
        });
    }

    /** Stores the file part; the answer's result is the path it is served at. */
    private static Map<String, Object> upload(Backend b, Backend.Call c, String part, String missing) {
        byte[] bytes = c.files.get(part);
        if (bytes == null) {
            return Backend.answer(false, missing, null);
        }
        return Backend.answer(true, "上传成功", b.saveUpload(c.fileNames.get(part), bytes));
    }

    /** A plain grey placeholder image (PNG) for a video's thumbnail. */
    private static byte[] thumbnail() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.GRAY);
        g.fillRect(0, 0, 64, 48);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
