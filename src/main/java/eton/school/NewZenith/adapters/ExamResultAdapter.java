/*
 * Binds exam result rows to a list, showing for each subject a chosen mix of marks, grade and
 * grade point. Three flag strings given to the constructor fix that mix for the whole list.
 * getView compares each flag to "yes" or "no" and picks one of seven combinations. It then sets
 * the visibility of the five mark views and fills only the visible ones. As in the other row
 * adapters, each inflated row keeps a ViewHolder in its tag, and rows alternate two backgrounds by
 * position.
 */
package eton.school.NewZenith.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import eton.school.NewZenith.DTOs.ExamResultDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.customwidget.CustomTextView;

import java.util.List;

public class ExamResultAdapter extends BaseAdapter {
	
	List<ExamResultDto> examResultList;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * These flags are expected to hold "yes" or "no". Each must be non-null, because getView calls
	 * equals on it for every row.
	 */
	private String show_percentage;
	private String show_grade;
	private String show_grade_point;
	
	
	/**
	 * Caches the six text views of custom_exam_result so that recycled rows skip the lookups.
	 */
	private static class ViewHolder {
		
		CustomTextView textViewSubject;
		CustomTextView textViewGainedMark;
		CustomTextView textViewPassMark;
		CustomTextView textViewFullMark;
		CustomTextView textViewGrade;
		CustomTextView textViewGradeMarks;
		
	}
	
	public ExamResultAdapter (Context context, List<ExamResultDto> examResultList,
							  String show_percentage, String show_grade, String show_grade_point) {
		
		this.context = context;
		this.examResultList = examResultList;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.show_percentage = show_percentage;
		this.show_grade = show_grade;
		this.show_grade_point = show_grade_point;
	}

	@Override
	public int getCount() {
		return examResultList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return examResultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if (convertView == null) {
			
			// The row is inflated without attaching it; the list adds the row itself.
			convertView = layoutInflater.inflate(R.layout.custom_exam_result, parent,false);
			
			viewHolder = new ViewHolder();
			
			viewHolder.textViewSubject = convertView.findViewById(R.id.subjectExamResult);
			viewHolder.textViewPassMark = convertView.findViewById(R.id.passMarksExamResult);
			viewHolder.textViewFullMark = convertView.findViewById(R.id.fullMarksExamResult);
			viewHolder.textViewGainedMark = convertView.findViewById(R.id.gainedMarksExamResult);
			viewHolder.textViewGrade = convertView.findViewById(R.id.gradeExamResult);
			viewHolder.textViewGradeMarks = convertView.findViewById(R.id.gradeMarksExamResult);
			
			convertView.setTag(viewHolder);
			
		} else {
			
			// The tag was set when this row was first inflated.
			viewHolder = (ViewHolder) convertView.getTag();
			
		}

        // The subject is set in every branch. The other views are filled only when they are made
        // visible, so a hidden view may still hold text from an earlier row.
        ExamResultDto tempDto = examResultList.get(position);

            //if show_percentage = yes;     show_grade = no;        show_grade_point = no

            if(show_percentage.equals("yes") && show_grade.equals("no") && show_grade_point.equals("no")){

                viewHolder.textViewGainedMark.setVisibility(View.VISIBLE);
                viewHolder.textViewPassMark.setVisibility(View.VISIBLE);
                viewHolder.textViewFullMark.setVisibility(View.VISIBLE);
                viewHolder.textViewGrade.setVisibility(View.GONE);
                viewHolder.textViewGradeMarks.setVisibility(View.GONE);

                viewHolder.textViewSubject.setText(tempDto.getSubject());
                viewHolder.textViewPassMark.setText(tempDto.getPassMark());
                viewHolder.textViewFullMark.setText(tempDto.getFullMark());
                viewHolder.textViewGainedMark.setText(tempDto.getGainedMark());

                //if show_percentage = no;     show_grade = yes;        show_grade_point = no

            } else if(show_percentage.equals("no") && show_grade.equals("yes") && show_grade_point.equals("no")){

                viewHolder.textViewGainedMark.setVisibility(View.GONE);
                viewHolder.textViewPassMark.setVisibility(View.GONE);
                viewHolder.textViewFullMark.setVisibility(View.GONE);
                viewHolder.textViewGrade.setVisibility(View.VISIBLE);
                viewHolder.textViewGradeMarks.setVisibility(View.GONE);

                viewHolder.textViewSubject.setText(tempDto.getSubject());
                viewHolder.textViewGrade.setText(tempDto.getGrade());

                //if show_percentage = no;     show_grade = no;        show_grade_point = yes

            } else if(show_percentage.equals("no") && show_grade.equals("no") && show_grade_point.equals("yes")){

                viewHolder.textViewGainedMark.setVisibility(View.GONE);
                viewHolder.textViewPassMark.setVisibility(View.GONE);
                viewHolder.textViewFullMark.setVisibility(View.GONE);
                viewHolder.textViewGrade.setVisibility(View.VISIBLE);
                viewHolder.textViewGradeMarks.setVisibility(View.VISIBLE);

                viewHolder.textViewSubject.setText(tempDto.getSubject());
                viewHolder.textViewGrade.setText(tempDto.getGrade());
                viewHolder.textViewGradeMarks.setText(tempDto.getGradeMarks());

                //if show_percentage = yes;     show_grade = yes;        show_grade_point = no

            } else if(show_percentage.equals("yes") && show_grade.equals("yes") && show_grade_point.equals("no")){

                viewHolder.textViewGainedMark.setVisibility(View.VISIBLE);
                viewHolder.textViewPassMark.setVisibility(View.VISIBLE);
                viewHolder.textViewFullMark.setVisibility(View.VISIBLE);
                viewHolder.textViewGrade.setVisibility(View.VISIBLE);
                viewHolder.textViewGradeMarks.setVisibility(View.GONE);

                viewHolder.textViewSubject.setText(tempDto.getSubject());
                viewHolder.textViewPassMark.setText(tempDto.getPassMark());
                viewHolder.textViewFullMark.setText(tempDto.getFullMark());
                viewHolder.textViewGainedMark.setText(tempDto.getGainedMark());
                viewHolder.textViewGrade.setText(tempDto.getGrade());

                //if show_percentage = yes;     show_grade = no;        show_grade_point = yes

            } else if(show_percentage.equals("yes") && show_grade.equals("no") && show_grade_point.equals("yes")){

                viewHolder.textViewGainedMark.setVisibility(View.VISIBLE);
                viewHolder.textViewPassMark.setVisibility(View.VISIBLE);
                viewHolder.textViewFullMark.setVisibility(View.VISIBLE);
                viewHolder.textViewGrade.setVisibility(View.VISIBLE);
                viewHolder.textViewGradeMarks.setVisibility(View.VISIBLE);

                viewHolder.textViewSubject.setText(tempDto.getSubject());
                viewHolder.textViewPassMark.setText(tempDto.getPassMark());
                viewHolder.textViewFullMark.setText(tempDto.getFullMark());
                viewHolder.textViewGainedMark.setText(tempDto.getGainedMark());
                viewHolder.textViewGrade.setText(tempDto.getGrade());
                viewHolder.textViewGradeMarks.setText(tempDto.getGradeMarks());

                //if show_percentage = no;      show_grade = yes;        show_grade_point = yes

            } else if(show_percentage.equals("no") && show_grade.equals("yes") && show_grade_point.equals("yes")){

                viewHolder.textViewGainedMark.setVisibility(View.GONE);
                viewHolder.textViewPassMark.setVisibility(View.GONE);
                viewHolder.textViewFullMark.setVisibility(View.GONE);
                viewHolder.textViewGrade.setVisibility(View.VISIBLE);
                viewHolder.textViewGradeMarks.setVisibility(View.VISIBLE);

                viewHolder.textViewSubject.setText(tempDto.getSubject());
                viewHolder.textViewGrade.setText(tempDto.getGrade());
                viewHolder.textViewGradeMarks.setText(tempDto.getGradeMarks());

                //if show_percentage = yes;     show_grade = yes;        show_grade_point = yes

            } else if(show_percentage.equals("yes") && show_grade.equals("yes") && show_grade_point.equals("yes")){

                viewHolder.textViewGainedMark.setVisibility(View.VISIBLE);
                viewHolder.textViewPassMark.setVisibility(View.VISIBLE);
                viewHolder.textViewFullMark.setVisibility(View.VISIBLE);
                viewHolder.textViewGrade.setVisibility(View.VISIBLE);
                viewHolder.textViewGradeMarks.setVisibility(View.VISIBLE);

                viewHolder.textViewSubject.setText(tempDto.getSubject());
                viewHolder.textViewPassMark.setText(tempDto.getPassMark());
                viewHolder.textViewFullMark.setText(tempDto.getFullMark());
                viewHolder.textViewGainedMark.setText(tempDto.getGainedMark());
                viewHolder.textViewGrade.setText(tempDto.getGrade());
                viewHolder.textViewGradeMarks.setText(tempDto.getGradeMarks());

            }

		// Even positions use list_row_effect_odd and odd positions use list_row_effect_even. For
		// example, row 3 gives 3 % 2 == 1 and so takes the even drawable.
		if(position%2==0){  
			convertView.setBackgroundResource(R.drawable.list_row_effect_odd);
			}else if(position%2==1){
				convertView.setBackgroundResource(R.drawable.list_row_effect_even);
			}
		
		return convertView;
	}

}
