package batch

import app.webfile.MimeTypeUtils
import app.webfile.WebFileBean
import java.io.File

/**
 * The file as the PC lists it: name, path, category, extension, size, last change (ms) and, for a
 * folder, how many visible entries it holds.
 */
fun File.toWebFile(): WebFileBean {
    val bean = WebFileBean()
    bean.setFileName(name)
    bean.setFilePath(absolutePath)
    bean.setFileType(MimeTypeUtils.getFileType(absolutePath))
    bean.setLastModifyDate(lastModified().toString())
    if (isDirectory) {
        bean.setFolderItem(listFiles()?.count { !it.isHidden } ?: 0)
    } else {
        bean.setFileFormat(extension)
        bean.setFileSize(length())
    }
    return bean
}
