// Stand-in for the file picker library's screen, not served here: lists the folders and the files that the
// "arg_filter" extra accepts, starting at external storage; a tapped file comes back as "result_file_path".
package com.bzzzapp.filemanager.ui

import android.app.Activity
import android.app.ListActivity
import android.os.Bundle
import android.os.Environment
import android.widget.ArrayAdapter
import android.widget.ListView
import java.io.File
import java.io.FileFilter

class FilePickerActivity : ListActivity() {

    private var dir: File = Environment.getExternalStorageDirectory()
    private var files: List<File> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        show(dir)
    }

    private fun show(folder: File) {
        dir = folder
        title = folder.path
        val filter = intent.getSerializableExtra("arg_filter") as? FileFilter
        files = (folder.listFiles(filter ?: FileFilter { true }) ?: emptyArray()).sortedBy { it.name }
        listAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
            files.map { if (it.isDirectory) it.name + "/" else it.name })
    }

    override fun onListItemClick(l: ListView, v: android.view.View, position: Int, id: Long) {
        val file = files[position]
        if (file.isDirectory) {
            show(file)
        } else {
            setResult(Activity.RESULT_OK, android.content.Intent().putExtra("result_file_path", file.path))
            finish()
        }
    }
}
