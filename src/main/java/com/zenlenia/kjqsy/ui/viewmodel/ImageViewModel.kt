package com.zenlenia.kjqsy.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The picture ImageFragment is working on: set when the confirm screen opens, cleared when that
 * screen comes back with anything but "pick again".
 */
class ImageViewModel : ViewModel() {

    private val _imageUri = MutableLiveData<String?>()
    val imageUri: LiveData<String?> = _imageUri

    fun setImageUri(uri: String) {
        _imageUri.value = uri
    }

    fun clear() {
        _imageUri.value = null
    }
}
