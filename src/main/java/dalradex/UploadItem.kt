package dalradex

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

/**
 * Base of the rows that wait for upload: the local row id and the upload flags.
 */
abstract class UploadItem {
    abstract val id: String

    /**
     * Room treats 0 as unset and assigns the row id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "local_id")
    var localId: Long = 0

    @ColumnInfo(name = "is_new")
    var isNew: Boolean = true

    @ColumnInfo(name = "is_processing")
    var isProcessing: Boolean = false

    /**
     * The local row id as text, e.g. 42 gives "42".
     */
    open fun itemId(): String = "$localId"
}
