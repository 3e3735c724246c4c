package com.zenlenia.kjqsy.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenlenia.kjqsy.data.db.ImageRecord
import com.zenlenia.kjqsy.databinding.ItemImageRecordBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageRecordAdapter(
    private val onClick: (ImageRecord) -> Unit,
    private val onDelete: (ImageRecord) -> Unit
) : ListAdapter<ImageRecord, ImageRecordAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val binding: ItemImageRecordBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemImageRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = getItem(position)
        with(holder.binding) {
            tvTitle.text = record.title
            tvSize.text = "${record.width}×${record.height}"
            tvTime.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(record.createTime))
            tvStatus.text = if (record.isDownloaded) "已下载" else "未下载"
            Glide.with(ivCover).load(record.resultUrl).into(ivCover)
            root.setOnClickListener { onClick(record) }
            ivDelete.setOnClickListener { onDelete(record) }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<ImageRecord>() {
            override fun areItemsTheSame(oldItem: ImageRecord, newItem: ImageRecord) = oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: ImageRecord, newItem: ImageRecord) = oldItem == newItem
        }
    }
}
