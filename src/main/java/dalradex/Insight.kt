/*
 * Defines a Room row in the insights table that holds a kind, a capture time, an info text and an
 * id, as an UploadItem whose equality and hash both use all four string fields.
 */
package dalradex

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "insights")
class Insight(
    @ColumnInfo(name = "kind") val kind: String,
    @ColumnInfo(name = "captured_at") val capturedAt: String,
    @ColumnInfo(name = "info") val info: String,
    @ColumnInfo(name = "id") override val id: String,
) : UploadItem() {
    override fun toString(): String =
        "Insight(kind=$kind, startedAt=$capturedAt, info=$info, id=$id)"

    /**
     * Folds the four fields in with the usual 31 multiplier, matching the fields equals compares,
     * so equal insights share a hash.
     */
    override fun hashCode(): Int {
        var result = kind.hashCode()
        result = 31 * result + capturedAt.hashCode()
        result = 31 * result + info.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Insight) return false

        return kind == other.kind &&
            capturedAt == other.capturedAt &&
            info == other.info &&
            id == other.id
    }
}
