package com.gartanix.core.utils

import com.gartanix.core.LinphoneApplication.Companion.coreContext
import java.io.File

class FileUtils {
    companion object {
        /** The last part of a path or URI ("a/b/c.vcf" gives "c.vcf"). */
        fun getNameFromFilePath(filePath: String): String = filePath.substringAfterLast('/')

        /** A file of that name in the app's files folder. */
        fun getFileStoragePath(fileName: String): File = File(coreContext.context.filesDir, fileName)
    }
}
