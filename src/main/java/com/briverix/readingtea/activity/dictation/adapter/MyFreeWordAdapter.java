/*
 * Binds one FreeDictationWork per row of free_word_item and caches the looked-up views in a holder
 * stored in the row's tag. Each bind sets the word text, rebuilds the pinyin part views from
 * scratch, and replaces the play button's listener so it plays this word's audio.
 */
package com.briverix.readingtea.activity.dictation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.activity.dictation.CompletedFreeDetail;
import com.briverix.readingtea.adapter.RowAdapter;
import com.briverix.readingtea.bean.FreeDictationWork;
import com.briverix.readingtea.config.CommonUrl;
import com.briverix.readingtea.util.PlayMp3Utils;

import java.util.List;

/**
 * 自由练习词语列表: a row per word of a free dictation: a play button for its audio, the word,
 * and its pinyin split into parts as the dictation screen shows them.
 */
public class MyFreeWordAdapter extends RowAdapter<FreeDictationWork> {

    public MyFreeWordAdapter(Context context, List<FreeDictationWork> data) {
        super(context, data, R.layout.free_word_item);
    }

    @Override
    protected void bind(View convertView, final FreeDictationWork word) {
        // The holder type is shared with CompletedFreeDetail. A row with no tag yet has its views
        // looked up once and cached.
        CompletedFreeDetail.ViewHolder holder = (CompletedFreeDetail.ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new CompletedFreeDetail.ViewHolder();
            holder.play_iv = (ImageView) convertView.findViewById(R.id.play_iv);
            holder.play_tv = (TextView) convertView.findViewById(R.id.play_tv);
            holder.word_group_layout = (LinearLayout) convertView.findViewById(R.id.word_group_layout);
            convertView.setTag(holder);
        }
        holder.play_tv.setText(word.word);
        // Clears the parts left by whichever word this recycled row showed before.
        holder.word_group_layout.removeAllViews();
        // Spell is split on single spaces, so "a b" gives two part views. Null gives none, and an
        // empty string gives one empty part.
        for (String part : word.spell == null ? new String[0] : word.spell.split(" ")) {
            View item = View.inflate(context, R.layout.word_group_item, null);
            ((TextView) item.findViewById(R.id.play_word_txt)).setText(part);
            holder.word_group_layout.addView(item);
        }
        holder.play_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored url is a path appended to the study file base URL, read at tap time.
                PlayMp3Utils.playNow(CommonUrl.getStudyFileUrl(context) + word.url);
            }
        });
    }
}
