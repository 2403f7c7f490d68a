/*
 * Holds one quiz question, its four options and the right answer, all filled through setters after
 * the empty constructor. The answer is kept as the text of the right option, so checking a choice
 * means comparing it with one of the option strings.
 */
package veltavel.fieldgeologistfree;

/**
 * One quiz question with its four options and the text of the right one.
 */
public class TriviaQuestion {

    private int id;
    private String question;
    private String optA;
    private String optB;
    private String optC;
    private String optD;
    private String answer;

    /**
     * Every field starts as null, or 0 for id, until its setter runs.
     */
    public TriviaQuestion() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptA() {
        return optA;
    }

    public void setOptA(String optA) {
        this.optA = optA;
    }

    public String getOptB() {
        return optB;
    }

    public void setOptB(String optB) {
        this.optB = optB;
    }

    public String getOptC() {
        return optC;
    }

    public void setOptC(String optC) {
        this.optC = optC;
    }

    public String getOptD() {
        return optD;
    }

    public void setOptD(String optD) {
        this.optD = optD;
    }

    /**
     * Returns option text, so it is matched against getOptA to getOptD and not against a letter or
     * an index.
     */
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
