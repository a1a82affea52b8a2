/*
 * Writes one Android contact to a vCard 4 file and returns that file's path. The contact URI
 * becomes a lookup URI, whose name part, taken through FileUtils, serves as the ID for the
 * contacts manager.
 */
package com.gartanix.core.utils

import android.net.Uri
import android.provider.ContactsContract
import com.gartanix.core.LinphoneApplication
import java.io.ByteArrayInputStream
import java.io.FileOutputStream
import java.io.IOException
import org.linphone.core.tools.Log

class ContactUtils {

    companion object {

        /**
         * Returns null if no contact matches the ID, if the contact has no vCard, or if writing
         * throws IOException; otherwise returns the absolute path.
         */
        fun getContactVcardFilePath(contactUri: Uri): String? {
            val contentResolver = LinphoneApplication.coreContext.context.contentResolver
            val lookupUri = ContactsContract.Contacts.getLookupUri(contentResolver, contactUri)
            Log.i("[Contact Utils] Contact lookup URI is $lookupUri")
            var id = FileUtils.getNameFromFilePath(lookupUri.toString())
            Log.i("[Contact Utils] Contact ID is $id")
            val friend = LinphoneApplication.coreContext.contactsManager.findContactById(id)
            if (friend == null) {
                Log.e("[Contact Utils] Failed to find contact with ID $id")
                return null
            }

            val vcardString = friend.vcard?.asVcard4String()
            if (vcardString == null) {
                Log.e("[Contact Utils] Failed to get vCard from contact $id")
                return null
            }

            // Spaces and slashes become underscores, so "Ann Lee/Work" gives "Ann_Lee_Work.vcf"; a
            // contact with no name keeps the lookup ID. Contacts with the same name share a single
            // path, and FileOutputStream replaces any existing file.
            id = friend.name?.replace(" ", "_")?.replace("/", "_") ?: id

            val vcardFilePath = FileUtils.getFileStoragePath("$id.vcf")
            try {
                val inputStream = ByteArrayInputStream(vcardString.toByteArray())
                // Copies the UTF-8 bytes 4 KiB at a time until read returns -1; use closes the
                // file even when a write throws.
                FileOutputStream(vcardFilePath).use { outputStream ->
                    val buffer = ByteArray(4 * 1024)
                    var read: Int
                    while (inputStream.read(buffer).also { read = it } >= 0) {
                        outputStream.write(buffer, 0, read)
                    }
                }
                Log.i("[Contact Utils] Contact vCard path is $vcardFilePath")
                return vcardFilePath.absolutePath
            } catch (e: IOException) {
                Log.e("[Contact Utils] creating vcard file exception: $e")
            }

            return null
        }
    }
}
