/*
 * Delegates to the fragment's invokeSubmitVideoRecords, which the video collector calls on the
 * main dispatcher.
 */
package com.zenlenia.kjqsy.ui.fragment

class SubmitVideoRecords(private val fragment: RecordFragment) {
    operator fun invoke() {
        fragment.run {
            invokeSubmitVideoRecords()
        }
    }
}
