package com.zenlenia.kjqsy.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenlenia.kjqsy.data.db.VideoRecord
import com.zenlenia.kjqsy.databinding.ItemVideoRecordBinding

/** Local video records and remote butterfly works (id 0), so items are told apart by originalUrl. */
class VideoRecordAdapter(
    private val onClick: (VideoRecord) -> Unit,
    private val onDelete: (VideoRecord) -> Unit
) : ListAdapter<VideoRecord, VideoRecordAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val binding: ItemVideoRecordBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemVideoRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = getItem(position)
        with(holder.binding) {
            tvTitle.text = record.title
            tvAuthor.text = record.author
            // duration is in seconds.
            val seconds = record.duration
            tvDuration.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
            tvStatus.text = when {
                record.isRemote -> record.statusText
                record.isDownloaded -> "已下载"
                else -> "未下载"
            }
            Glide.with(ivCover).load(record.coverUrl).into(ivCover)
            root.setOnClickListener { onClick(record) }
            ivDelete.setOnClickListener { onDelete(record) }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<VideoRecord>() {
            override fun areItemsTheSame(oldItem: VideoRecord, newItem: VideoRecord) =
                oldItem.originalUrl == newItem.originalUrl

            override fun areContentsTheSame(oldItem: VideoRecord, newItem: VideoRecord) = oldItem == newItem
        }
    }
}
