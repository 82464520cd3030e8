package app.merchant.ui;

import app.common.AppUtils;

public class ErrorListener3 implements g.a.a.s.a_2 {
    public final SignUpQuestionFragment holder;

    public ErrorListener3(SignUpQuestionFragment holder) {
        this.holder = holder;
    }

    /**
     * Dismisses the progress dialog before handling the error, so it cannot stay open.
     */
    @Override
    public void a(g.a.a.x error) {
        SignUpQuestionFragment.dismissProgressOf(this.holder);
        AppUtils.handleVolleyError(error, SignUpQuestionFragment.getLogTag());
    }
}
