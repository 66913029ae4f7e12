/*
 * Renders a file or directory tree as an indented text listing. listDir accepts a path or a File
 * and reports null or missing input as a bracketed marker. Otherwise it recurses through
 * appendFile, which writes each entry on a new line.
 */
package ru.valvonex.utils

import java.io.File

object FilesUtils {

    /**
     * A null or blank path becomes null and prints "{null}".
     */
    @JvmStatic
    fun listDir(path: String?): String = listDir(path?.takeIf { it.isNotBlank() }?.let { File(it) })

    @JvmStatic
    fun listDir(file: File?): String =
        when {
            file == null -> "{null}"
            !file.exists() -> "{absent ${file.path}}"
            else -> StringBuilder()
                    .also { appendFile(it, file, "") }
                    .toString()
        }

    private fun appendFile(
            builder: StringBuilder,
            file: File,
            padding: String
    ) {
        if (file.isDirectory) {
            builder.append('\n')
                    .append(padding)
                    .append('[').append(file.name).append("/]")
            val dirs = mutableListOf<File>()
            val files = mutableListOf<File>()
            // listFiles returns null when the directory cannot be read, and the directory is then
            // shown with no children.
            file.listFiles()?.forEach {
                if (it.isDirectory) dirs.add(it)
                else files.add(it)
            }
            // Each level indents by two more tabs. Within a directory, files come before
            // subdirectories, each group in listFiles order.
            val p = "$padding\t\t"
            files.forEach { appendFile(builder, it, p) }
            dirs.forEach { appendFile(builder, it, p) }
        } else {
            builder.append('\n')
                    .append(padding)
                    .append(file.name).append("\t[")
                    .append(file.length() / 1024).append("kb]")
        }
    }
}
