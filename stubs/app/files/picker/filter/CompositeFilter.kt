// Stand-in for the file picker library's filter, not served here: accepts a file when every filter it holds accepts it.
package app.files.picker.filter

import java.io.File
import java.io.FileFilter
import java.io.Serializable

class CompositeFilter(private val filters: List<FileFilter>) : FileFilter, Serializable {
    override fun accept(file: File): Boolean = filters.all { it.accept(file) }
}
