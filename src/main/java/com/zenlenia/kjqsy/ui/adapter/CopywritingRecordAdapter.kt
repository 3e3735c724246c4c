package com.zenlenia.kjqsy.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenlenia.kjqsy.data.db.CopywritingRecord
import com.zenlenia.kjqsy.databinding.ItemCopywritingRecordBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CopywritingRecordAdapter(
    private val onClick: (CopywritingRecord) -> Unit,
    private val onDelete: (CopywritingRecord) -> Unit
) : ListAdapter<CopywritingRecord, CopywritingRecordAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val binding: ItemCopywritingRecordBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemCopywritingRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val record = getItem(position)
        with(holder.binding) {
            tvContent.text = record.content
            tvTime.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(record.createTime))
            root.setOnClickListener { onClick(record) }
            ivDelete.setOnClickListener { onDelete(record) }
        }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<CopywritingRecord>() {
            override fun areItemsTheSame(oldItem: CopywritingRecord, newItem: CopywritingRecord) =
                oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: CopywritingRecord, newItem: CopywritingRecord) =
                oldItem == newItem
        }
    }
}
