/*
 * Shows one child's exam results: it loads the list of exams, lets the user pick an exam (and a
 * child when several are stored), then fetches and renders the subject rows and a summary for that
 * pair. The exam list comes from the "exam" preferences cache or from the server by session id,
 * and parseJson turns it into examList and the exam spinner's items. Spinner selections go through
 * onItemSelected to doServerRequest, which either queues a request through makeJSONRequest or,
 * offline, replays a cached response. fillJsonData then sets the column headers and totals from
 * the response's show_fields flags. examList, loginDtoList and initialDisplay are shared between
 * these steps, so the exam list must be parsed before any result request can pick an exam.
 */
package eton.school.NewZenith.fragments.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import dmax.dialog.SpotsDialog;

import eton.school.NewZenith.DTOs.ExamDto;
import eton.school.NewZenith.DTOs.ExamResultDto;
import eton.school.NewZenith.DTOs.LoginDto;
import eton.school.NewZenith.R;
import eton.school.NewZenith.adapters.ExamResultAdapter;
import eton.school.NewZenith.customwidget.CustomTextView;
import eton.school.NewZenith.dataBase.LoginDataBaseHandler;
import eton.school.NewZenith.utils.AppController;
import eton.school.NewZenith.utils.AppUtills;
import eton.school.NewZenith.utils.URLS;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the selection listener for both spinners; onItemSelected tells them apart by view id.
 */
public class ExamResult extends Fragment implements AdapterView.OnItemSelectedListener {
	private View view;
	private LoginDataBaseHandler handler;
	private Spinner spinnerChild, spinnerExam;
	private LoginDto loginDto;
	private List<LoginDto> loginDtoList;
	private List<String> nameList;
	private AppUtills connection;
	/**
	 * url and examListUrl are base addresses that are completed by appending ids. sessionId and
	 * data default to "0", which the code treats as "nothing stored". data is the cached exam-list
	 * JSON as read in onCreate.
	 */
	private String url, sessionId, data, examListUrl;
	/**
	 * Stays null until parseJson runs. After that its indexes line up with the exam spinner
	 * positions, because the adapter is filled in the same order.
	 */
	private ArrayList<ExamDto> examList;
	private List<String> examNameList;
	private ListView listViewResult;
	private AlertDialog alertDialog;
	private String tag_json_obj = "JSON";
	private CustomTextView textViewTotal, textViewNotation, textViewPass, textViewFull, textViewGained, textViewGrade, textViewGradeMarks;
	/**
	 * Lets the child spinner's first selection callback pass without a request, so opening the
	 * view sends one result request (from the exam spinner) rather than two.
	 */
	private boolean initialDisplay = true;

	/**
	 * The name lists are created once per fragment and cleared before each refill, so a recreated
	 * view does not duplicate entries.
	 */
	public ExamResult() {
		url = URLS.examResult_url;
		nameList = new ArrayList<>();
		examNameList = new ArrayList<>();
		examListUrl = URLS.getExamList_url;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per fragment creation. A later view reuses these values even if the
		// preferences have changed since.
		handler = new LoginDataBaseHandler(getActivity());
		connection = new AppUtills(getActivity());
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
		sessionId = sharedPreferences.getString("sessionId", "0");
		SharedPreferences sharedPreference1 = getActivity().getSharedPreferences("exam", Context.MODE_PRIVATE);
		data = sharedPreference1.getString("data", "0");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new view fires its spinners' first selections again.
		initialDisplay = true;
		view = inflater.inflate(R.layout.fragment_exam_result, container, false);

		// Must run after inflate, since it looks up children of view.
		initializeUIElements();
		LayoutInflater inflater1 = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The footer holds the summary text and the abbreviation legend. As a list footer it
		// scrolls below the subject rows, and fillJsonData updates it through the two fields.
		View mHeader = inflater1.inflate(R.layout.footer_fees_result, null, false);

		textViewTotal = mHeader.findViewById(R.id.textViewExamResultTotal);
		textViewNotation = mHeader.findViewById(R.id.textViewNotation);
		listViewResult.addFooterView(mHeader);

		// With exactly one stored user the child spinner is hidden and doServerRequest uses index
		// 0. With more, the names are added in list order, so a spinner position is also an index
		// into loginDtoList. With none, neither branch runs and the spinner stays visible with no
		// adapter.
		loginDtoList = handler.getAllUserDetails();
		if (loginDtoList.size() == 1) {
			spinnerChild.setVisibility(View.GONE);
		} else if (loginDtoList.size() > 1) {
			nameList.clear();
			for (int i = 0; i < loginDtoList.size(); i++) {
				loginDto = loginDtoList.get(i);
				String name = loginDto.getName();
				nameList.add(name);
			}
			String[] arrayChild = new String[nameList.size()];
			nameList.toArray(arrayChild);
			ArrayAdapter<CharSequence> childAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
			childAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerChild.setAdapter(childAdapter);
			for (int i = 0; i < arrayChild.length; i++) {
				childAdapter.add(arrayChild[i]);
			}
		}
		// Offline, the cached list is used if there is one. Online with no cache, the list is
		// fetched. Online with a cache, the cache is parsed and no request is made, so the server
		// is asked only while nothing is cached.
		if (!AppUtills.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
			if (!data.equals("0")) {
				parseJson(data);
			}
		} else if (data.equals("0")) {
			String finalExamListUrl = examListUrl + sessionId;
			makeJSONRequest(finalExamListUrl, "examList", "position");
		} else {
			parseJson(data);
		}

		// Both listeners are attached after the adapters have been set, so the selection callbacks
		// see filled spinners.
		spinnerExam.setOnItemSelectedListener(this);
		spinnerChild.setOnItemSelectedListener(this);
		return view;
	}

	private void initializeUIElements() {
		spinnerChild = view.findViewById(R.id.spinnerChildProgress);
		spinnerExam = view.findViewById(R.id.spinnerExam);
		listViewResult = view.findViewById(R.id.listViewResult);
		textViewPass = view.findViewById(R.id.textViewPass);
		textViewFull = view.findViewById(R.id.textViewFull);
		textViewGained = view.findViewById(R.id.textViewGained);
		textViewGrade = view.findViewById(R.id.textViewGrade);
		textViewGradeMarks = view.findViewById(R.id.textViewGradeMarks);
	}

	/**
	 * Shows a loading dialog and queues a GET on the shared Volley queue. check picks the handling
	 * ("examList" or "result"). position is the preferences key under which a successful result is
	 * cached; the exam-list path ignores it.
	 */
	private void makeJSONRequest(String url, final String check, final String position) {
		alertDialog = new SpotsDialog(getActivity(), R.style.CustomLoading);
		alertDialog.show();
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A response can arrive after the fragment is detached, when getActivity
						// is no longer usable, so only the dialog is closed.
						if (!isAdded()) {
							alertDialog.dismiss();
							return;
						}
						try {
							if (check.equals("examList")) {
								// On success the list is shown and the raw array string is saved
								// with commit, which writes synchronously, so the next onCreate
								// finds it. Any other status only shows the no-data toast.
								if (response.getString("status").equals("success")) {
									String data = response.getString("data");
									parseJson(data);
									SharedPreferences sharedPreference = getActivity().getSharedPreferences("exam", Context.MODE_PRIVATE);
									SharedPreferences.Editor preferenceEditor = sharedPreference.edit();
									preferenceEditor.putString("data", data);
									preferenceEditor.commit();
								} else {
									Toast.makeText(getActivity(), R.string.noData, Toast.LENGTH_SHORT).show();
								}
								alertDialog.dismiss();
							} else if (check.equals("result")) {
								String status = response.getString("status");
								// A successful result is rendered and the whole response is stored
								// under the child+exam key with apply, which writes
								// asynchronously. An "error" status shows a toast only for that
								// one message; other errors just close the dialog.
								if (status.equals("success")) {
									fillJsonData(response);
									SharedPreferences sharedPreference = getActivity().getSharedPreferences("result", Context.MODE_PRIVATE);
									SharedPreferences.Editor preferenceEditor = sharedPreference.edit();
									preferenceEditor.putString(position, response.toString());
									preferenceEditor.apply();
								} else if (status.equals("error")) {
									String msg = response.getString("msg");
									if (msg.equals("You have unpaid fees")) {
										Toast.makeText(getActivity(), "You have unpaid fees", Toast.LENGTH_SHORT).show();
									}
								}
								alertDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same detached-fragment guard as the success path; otherwise any Volley failure
				// is reported as a connection problem.
				if (!isAdded()) {
					alertDialog.dismiss();
					return;
				}
				Toast.makeText(getActivity(), R.string.checkInternet, Toast.LENGTH_SHORT).show();
				alertDialog.dismiss();
			}
		});
		AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
	}

	/**
	 * Expects a JSON array of objects that each have "id" and "exam_name". examList is replaced on
	 * every call. An empty array shows a toast and leaves the exam spinner's old adapter in place
	 * while examList is empty. Malformed JSON is only logged, leaving examList empty.
	 */
	private void parseJson(String data) {
		examList = new ArrayList<>();
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(data);
			if (jsonArray.length() == 0) {
				Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
			} else {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonData = jsonArray.getJSONObject(i);
					String examId = jsonData.getString("id");
					String examName = jsonData.getString("exam_name");
					ExamDto examDto = new ExamDto();
					examDto.setExamId(examId);
					examDto.setExamName(examName);
					examList.add(examDto);
				}
				examNameList.clear();
				for (int i = 0; i < examList.size(); i++) {
					ExamDto dto = examList.get(i);
					String examName = dto.getExamName();
					examNameList.add(examName);
				}
				String[] arrayExam = new String[examNameList.size()];
				examNameList.toArray(arrayExam);
				// Items are added after setAdapter. ArrayAdapter.add notifies the spinner, so the
				// new exams appear without a separate refresh.
				ArrayAdapter<CharSequence> examAdapter = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item);
				examAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerExam.setAdapter(examAdapter);
				for (int i = 0; i < arrayExam.length; i++) {
					examAdapter.add(arrayExam[i]);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any exam selection requests results. The child spinner ignores its first callback and
		// requests on each later one. For example, with two children the view opens with a request
		// for child 0 and exam 0, and picking the second child requests child 1 with the current
		// exam.
		switch (parent.getId()) {
			case R.id.spinnerChildProgress:
				if (initialDisplay) {
					initialDisplay = false;
				} else {
					doServerRequest();
				}
				break;
			case R.id.spinnerExam:
				doServerRequest();
				break;
		}
	}

	/**
	 * Nothing to do when a selection is cleared; the last shown result stays.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Expects "show_fields" with three yes/no flags, a "result" array of objects with "value", and
	 * a "data" array of subject rows. The branches cover seven of the eight yes/no combinations.
	 * All "no", or any other value, matches none, so the headers and summary keep their previous
	 * text.
	 */
	public void fillJsonData(JSONObject jObj) {
		JSONArray jsonArray, jsonArrayResult;
		String show_percentage, show_grade, show_grade_point;
		try {
			JSONObject jsonObject = jObj.getJSONObject("show_fields");
			show_percentage = jsonObject.getString("show_percentage");
			show_grade = jsonObject.getString("show_grade");
			show_grade_point = jsonObject.getString("show_grade_point");
			// The percentage flag shows the P.M, F.M and G.M columns. The grade flag shows G.R.
			// The grade-point flag shows both G.R and G.P, so grade point alone still shows the
			// grade column. The legend lists only the visible abbreviations.
			if (show_percentage.equals("yes") && show_grade.equals("no") && show_grade_point.equals("no")) {
				textViewGained.setVisibility(View.VISIBLE);
				textViewPass.setVisibility(View.VISIBLE);
				textViewFull.setVisibility(View.VISIBLE);
				textViewGrade.setVisibility(View.GONE);
				textViewGradeMarks.setVisibility(View.GONE);
				textViewPass.setText("P.M");
				textViewFull.setText("F.M");
				textViewGained.setText("G.M");
				textViewNotation.setText("F.M= Full Marks  P.M= Pass Marks  G.M= Gained Marks");
			} else if (show_percentage.equals("no") && show_grade.equals("yes") && show_grade_point.equals("no")) {
				textViewGained.setVisibility(View.GONE);
				textViewPass.setVisibility(View.GONE);
				textViewFull.setVisibility(View.GONE);
				textViewGrade.setVisibility(View.VISIBLE);
				textViewGradeMarks.setVisibility(View.GONE);
				textViewGrade.setText("G.R");
				textViewNotation.setText("G.R= Grade");
			} else if (show_percentage.equals("no") && show_grade.equals("no") && show_grade_point.equals("yes")) {
				textViewGained.setVisibility(View.GONE);
				textViewPass.setVisibility(View.GONE);
				textViewFull.setVisibility(View.GONE);
				textViewGrade.setVisibility(View.VISIBLE);
				textViewGradeMarks.setVisibility(View.VISIBLE);
				textViewGrade.setText("G.R");
				textViewGradeMarks.setText("G.P");
				textViewNotation.setText("G.R= Grade  G.P= Grade Point");
			} else if (show_percentage.equals("yes") && show_grade.equals("yes") && show_grade_point.equals("no")) {
				textViewGained.setVisibility(View.VISIBLE);
				textViewPass.setVisibility(View.VISIBLE);
				textViewFull.setVisibility(View.VISIBLE);
				textViewGrade.setVisibility(View.VISIBLE);
				textViewGradeMarks.setVisibility(View.GONE);
				textViewPass.setText("P.M");
				textViewFull.setText("F.M");
				textViewGained.setText("G.M");
				textViewGrade.setText("G.R");
				textViewNotation.setText("F.M= Full Marks  P.M= Pass Marks  G.M= Gained Marks  G.R= Grade");
			} else if (show_percentage.equals("yes") && show_grade.equals("no") && show_grade_point.equals("yes")) {
				textViewGained.setVisibility(View.VISIBLE);
				textViewPass.setVisibility(View.VISIBLE);
				textViewFull.setVisibility(View.VISIBLE);
				textViewGrade.setVisibility(View.VISIBLE);
				textViewGradeMarks.setVisibility(View.VISIBLE);
				textViewPass.setText("P.M");
				textViewFull.setText("F.M");
				textViewGained.setText("G.M");
				textViewGrade.setText("G.R");
				textViewGradeMarks.setText("G.P");
				textViewNotation.setText("F.M= Full Marks  P.M= Pass Marks  G.M= Gained Marks  G.R= Grade  G.P= Grade Point");
			} else if (show_percentage.equals("no") && show_grade.equals("yes") && show_grade_point.equals("yes")) {
				textViewGained.setVisibility(View.GONE);
				textViewPass.setVisibility(View.GONE);
				textViewFull.setVisibility(View.GONE);
				textViewGrade.setVisibility(View.VISIBLE);
				textViewGradeMarks.setVisibility(View.VISIBLE);
				textViewGrade.setText("G.R");
				textViewGradeMarks.setText("G.P");
				textViewNotation.setText("G.R= Grade  G.P= Grade Point");
			} else if (show_percentage.equals("yes") && show_grade.equals("yes") && show_grade_point.equals("yes")) {
				textViewGained.setVisibility(View.VISIBLE);
				textViewPass.setVisibility(View.VISIBLE);
				textViewFull.setVisibility(View.VISIBLE);
				textViewGrade.setVisibility(View.VISIBLE);
				textViewGradeMarks.setVisibility(View.VISIBLE);
				textViewPass.setText("P.M");
				textViewFull.setText("F.M");
				textViewGained.setText("G.M");
				textViewGrade.setText("G.R");
				textViewGradeMarks.setText("G.P");
				textViewNotation.setText("F.M= Full Marks  P.M= Pass Marks  G.M= Gained Marks  G.R= Grade  G.P= Grade Point");
			}
			// Summary values are read by position, not by key: 0 total, 1 status, 2 rank, 3
			// percentage, 4 grade, 5 average grade. For example, yes/no/no reads indexes 0 to 3
			// and needs four entries, while any grade-point case reads index 5 and needs six.
			List<String> resultList = new ArrayList<>();
			List<ExamResultDto> examResultList = new ArrayList<>();
			jsonArrayResult = jObj.getJSONArray("result");
			for (int i = 0; i < jsonArrayResult.length(); i++) {
				JSONObject jsonObjectResult = jsonArrayResult.getJSONObject(i);
				String value = jsonObjectResult.getString("value");
				resultList.add(value);
			}
			jsonArray = jObj.getJSONArray("data");
			// An empty data array shows a toast, no list and no total text.
			if (jsonArray.length() == 0) {
				Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
				listViewResult.setAdapter(null);
				textViewTotal.setText("");
			} else {
				// Every row needs all six keys. A missing one throws JSONException, which ends the
				// whole render after the headers have already changed, so the list and the total
				// keep their old content.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject1 = jsonArray.getJSONObject(i);
					String subjectName = jsonObject1.getString("subject_name");
					String passMark = jsonObject1.getString("pass_marks");
					String fullMark = jsonObject1.getString("full_marks");
					String gainedMark = jsonObject1.getString("marks");
					String grade = jsonObject1.getString("grade");
					String grade_point = jsonObject1.getString("grade_point");
					ExamResultDto examResultDto = new ExamResultDto();
					examResultDto.setSubject(subjectName);
					examResultDto.setPassMark(passMark);
					examResultDto.setFullMark(fullMark);
					examResultDto.setGainedMark(gainedMark);
					examResultDto.setGrade(grade);
					examResultDto.setGradeMarks(grade_point);
					examResultList.add(examResultDto);
				}
				if (show_percentage.equals("yes") && show_grade.equals("no") && show_grade_point.equals("no")) {
					textViewTotal.setText("Total: " + resultList.get(0) + "\nPercentage: " + resultList.get(3)
							+ "\nStatus: " + resultList.get(1) + "\nRank: " + resultList.get(2));
				} else if (show_percentage.equals("no") && show_grade.equals("yes") && show_grade_point.equals("no")) {
					textViewTotal.setText("Grade: " + resultList.get(4));
				} else if (show_percentage.equals("no") && show_grade.equals("no") && show_grade_point.equals("yes")) {
					textViewTotal.setText("Grade: " + resultList.get(4) + "\nAvg Grade: " + resultList.get(5));
				} else if (show_percentage.equals("yes") && show_grade.equals("yes") && show_grade_point.equals("no")) {
					textViewTotal.setText("Total: " + resultList.get(0) + "\nPercentage: " + resultList.get(3)
							+ "\nStatus: " + resultList.get(1) + "\nRank: " + resultList.get(2) + "\nGrade: " + resultList.get(4));
				} else if (show_percentage.equals("yes") && show_grade.equals("no") && show_grade_point.equals("yes")) {
					textViewTotal.setText("Total: " + resultList.get(0) + "\nPercentage: " + resultList.get(3)
							+ "\nStatus: " + resultList.get(1) + "\nRank: " + resultList.get(2) + "\nGrade: " + resultList.get(4)
							+ "\nAvg Grade: " + resultList.get(5));
				} else if (show_percentage.equals("no") && show_grade.equals("yes") && show_grade_point.equals("yes")) {
					textViewTotal.setText("Grade: " + resultList.get(4) + "\nAvg Grade: " + resultList.get(5));
				} else if (show_percentage.equals("yes") && show_grade.equals("yes") && show_grade_point.equals("yes")) {
					textViewTotal.setText("Total: " + resultList.get(0) + "\nPercentage: " + resultList.get(3)
							+ "\nStatus: " + resultList.get(1) + "\nRank: " + resultList.get(2) + "\nGrade: " + resultList.get(4)
							+ "\nAvg Grade: " + resultList.get(5));
				}
				// The adapter gets the same flags, so each row shows the same columns as the
				// header.
				listViewResult.setAdapter(new ExamResultAdapter(getActivity(), examResultList, show_percentage, show_grade, show_grade_point));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doServerRequest() {
		// position stays 0 when the child spinner is hidden; it is also the child half of the
		// cache key.
		int position = 0;
		if (spinnerChild.getVisibility() == View.VISIBLE) {
			position = spinnerChild.getSelectedItemPosition();
			loginDto = loginDtoList.get(position);
		} else if (spinnerChild.getVisibility() == View.GONE) {
			loginDto = loginDtoList.get(0);
		}
		// The server identifies the child by the stored login record's numeric id, not by its
		// spinner position.
		String childId = Integer.toString(loginDto.getId());
		int spinnerPosition = spinnerExam.getSelectedItemPosition();
		// No exam is picked while the exam list is loading, failed or empty.
		if (examList == null || spinnerPosition < 0)
			return;
		ExamDto tempDto = examList.get(spinnerPosition);
		String examId = tempDto.getExamId();
		// For example, exam id "7" and child id 12 give url + "7/12".
		String finalUrl = url + examId + "/" + childId;
		if (!AppUtills.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.noInternet, Toast.LENGTH_SHORT).show();
			// offline: fall back to the result cached under child position + exam position
			SharedPreferences sharedPreference = getActivity().getSharedPreferences("result", Context.MODE_PRIVATE);
			// The key joins the child and exam positions as text; for example, child 1 and exam 2
			// give "12". Online requests pass the same key to makeJSONRequest, so a result fetched
			// before can be replayed here.
			String result = sharedPreference.getString(Integer.toString(position) + Integer.toString(spinnerPosition), "0");
			if (!result.equals("0")) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					fillJsonData(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Online, nothing is read from the cache; the response overwrites the cached entry for
			// this key on success.
			makeJSONRequest(finalUrl, "result", Integer.toString(position) + Integer.toString(spinnerPosition));
		}
	}
}
