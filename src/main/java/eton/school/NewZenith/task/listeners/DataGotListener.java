package eton.school.NewZenith.task.listeners;

/**
 * Told of a picked date: position 0 is the start date, 1 the end date.
 */
public interface DataGotListener {

    void onDataGot(int position, String data);
}
