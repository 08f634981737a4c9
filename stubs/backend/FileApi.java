/*
 * Part of the backend stand-in: file uploads (multipart), stored and served back at the path
 * returned as result.
 */
package backend;

public class FileApi {

    static void register(Backend b) {
        b.routes.put("/api/fileupload/fileuploadOne.do", c -> {
            byte[] bytes = c.files.get("dormIco");
            if (bytes == null) {
                return Backend.answer(false, "请选择文件", null);
            }
            return Backend.answer(true, "上传成功", b.saveUpload(c.fileNames.get("dormIco"), bytes));
        });
    }
}
