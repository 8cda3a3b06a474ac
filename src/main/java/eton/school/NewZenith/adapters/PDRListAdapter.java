/*
 * Lists one entry per PDRDto in a six-field row: subject, chapter, class activity, learning
 * achievement, homework and comment. Rows are recycled through a ViewHolder and alternate between
 * two backgrounds by position.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.PDRDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class PDRListAdapter extends BaseAdapter {


  private Context context;
  List<PDRDto> pdrList;
  private LayoutInflater layoutInflater;

  public PDRListAdapter(Context context,List<PDRDto> pdrList) {
    this.context=context;
    this.pdrList=pdrList;
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

  }


  @Override
  public int getCount() {
    return pdrList.size();
  }

  @Override
  public Object getItem(int position) {
    return pdrList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder viewHolder;
    if (convertView==null){
      convertView=layoutInflater.inflate(R.layout.custom_pdr_list,parent,false);
      viewHolder=new ViewHolder();
      viewHolder.textViewSubject= convertView.findViewById(R.id.pdrSub);
      viewHolder.textViewChapter= convertView.findViewById(R.id.pdrchapter);
      viewHolder.textViewClassActivity= convertView.findViewById(R.id.pdrActivity);
      viewHolder.textViewLearningAchivment= convertView.findViewById(R.id.pdrAchivment);
      viewHolder.textViewHomework= convertView.findViewById(R.id.pdrHomework);
      viewHolder.textViewComment= convertView.findViewById(R.id.pdrComment);

      convertView.setTag(viewHolder);
    }else{
      viewHolder= (ViewHolder) convertView.getTag();
    }

    // Every field is set on every bind, so no text from a recycled row's previous entry stays
    // visible.
    PDRDto tempDto=pdrList.get(position);
    viewHolder.textViewSubject.setText(tempDto.getSubject());
    viewHolder.textViewChapter.setText(tempDto.getChapter());
    viewHolder.textViewClassActivity.setText(tempDto.getClassActivity());
    viewHolder.textViewLearningAchivment.setText(tempDto.getLearningAchievement());
    viewHolder.textViewHomework.setText(tempDto.getHomework());
    viewHolder.textViewComment.setText(tempDto.getComment());

    // Position 0 takes the odd-row drawable and position 1 takes the even-row drawable. The two
    // checks cover every non-negative position, so the background is always reset.
    if (position % 2 == 0) {
      convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
    } else if (position % 2 == 1) {
      convertView.setBackgroundResource(R.drawable.list_row_effect_even);
    }

    return convertView;
  }

  /**
   * Caches the six text views found when the row is first inflated.
   */
  private static class ViewHolder{
    CustomTextView textViewSubject,textViewChapter,textViewClassActivity,textViewLearningAchivment,
        textViewHomework,textViewComment;
  }
}
