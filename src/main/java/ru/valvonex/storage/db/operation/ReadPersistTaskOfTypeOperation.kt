/*
 * Reads every row of the tasks table whose type equals the constructor's type and turns each row
 * into a PersistTask. query binds the type as a parameter. read walks the cursor, gunzips the data
 * blob, parses the text with Jsoner and keeps only PersistTask results.
 */
package ru.valvonex.storage.db.operation

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import ru.valvonex.mapping.Jsoner
import ru.valvonex.storage.db.ReadOperations
import ru.valvonex.tools.persisttask.PersistTask
import ru.valvonex.utils.GZIPUtils
import java.io.IOException

class ReadPersistTaskOfTypeOperation(private val mType: String) :
    ReadOperations<Collection<PersistTask>> {

    override fun query(db: SQLiteDatabase): Cursor {
        return db.rawQuery(
            "SELECT * FROM tasks WHERE type = ? ",
            arrayOf(mType)
        )
    }

    @Throws(IOException::class)
    override fun read(cursor: Cursor): Collection<PersistTask> {
        val result = mutableListOf<PersistTask>()
        // The do-while handles the current row before calling moveToNext, so the caller must
        // already have the cursor positioned on the first row.
        do {
            var index: Int = cursor.getColumnIndex("data")
            // Rows with no data column or a null blob are skipped without failing.
            if (index >= 0) {
                val blob: ByteArray? = cursor.getBlob(index)
                if (blob != null) {
                    val decompressBytes =
                        GZIPUtils.decompressBytes(blob)
                    // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                    val stringJson = String(decompressBytes)

                    val obj = Jsoner.read(stringJson)
                    // Parsed objects of any other type are dropped silently.
                    if (obj is PersistTask) {
                        result.add(obj)
                    }
                }
            }
        } while (cursor.moveToNext())

        return result
    }
}
