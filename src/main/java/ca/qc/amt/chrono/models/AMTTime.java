/*
 * Parses a schedule time given as HHMMSS digits, leading zeros optional, into an hour and a
 * minute. It keeps the raw value and offers an HHMM00 integer for comparisons and an HHhMM string
 * for display.
 */
package ca.qc.amt.chrono.models;

public class AMTTime{
    private int hour;
    private int min;
    // Valeur originale du temps AMT
    private int amtTimeValue;
    // timeValue peut être utiliser comme int pour faire des comparaison
    // timeValue est en valeur absolu
    private int timeValue;

    public AMTTime(int time){
        this(Integer.toString(time));
    }

    public AMTTime(String time){
        // Left-pads to six digits, so 2530 becomes 002530, giving hour 0 and minute 25; the last
        // two digits are ignored.
        while(time.length() <6){
            time = "0"+time;
        }
        this.amtTimeValue = Integer.parseInt(time);

        char[] newchar =new char[2];

        time.getChars(2, 4,newchar, 0);
        this.min = Integer.parseInt(Character.toString(newchar[0])+Character.toString(newchar[1]));
        time.getChars(0, 2,newchar, 0);
        this.hour = Integer.parseInt(Character.toString(newchar[0])+Character.toString(newchar[1]));

        // Folds one overflow of 60 minutes into the hour and wraps 24 hours to 0; for example,
        // 245000 gives hour 0, minute 50 and timeValue 5000.
        timeCoherence();

        String temp;
        if(min < 10){
            temp=String.valueOf(hour) + "0" + String.valueOf(min)+"00";
        }
        else {
            temp=String.valueOf(hour) + String.valueOf(min)+"00";
        }
        this.timeValue = Integer.parseInt(temp);

    }

    // Retourne une chaine de caractère contenant le temps sous la forme 10h26
    public String getTime(){
        String tempmin;
        String temphour;
        if(min >= 10) {
            tempmin = String.valueOf(min);
        }
        else
        {
            tempmin = "0" + String.valueOf(min);
        }      if(hour >= 10) {
            temphour = String.valueOf(hour);
        }
        else
            {
            temphour = "0" + String.valueOf(hour);
        }


        return temphour + "h" + tempmin;
    }

    private void timeCoherence(){
        if(min >=60){
            hour++;
            min -= 60;
        }
        if (hour >= 24) {
            hour -= 24;
        }
    }
    public int getTimeValue(){
        return this.timeValue;
    }
    public int getAmtTimeValue() {
        return amtTimeValue;
    }
}
