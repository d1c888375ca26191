package com.jaouan.revealator;

import android.view.View;

/**
 * Stand-in for the Revealator library (com.jaouan.revealator), which no registry reachable here
 * serves. reveal(view)...start() simply makes the view visible; the curved move out of the
 * source view and the child animation are not drawn.
 */
public class Revealator {

    public static RevealBuilder reveal(View viewToReveal) {
        return new RevealBuilder(viewToReveal);
    }

    public static class RevealBuilder {

        private final View viewToReveal;
        private View fromView;

        private RevealBuilder(View viewToReveal) {
            this.viewToReveal = viewToReveal;
        }

        public RevealBuilder from(View fromView) {
            this.fromView = fromView;
            return this;
        }

        public RevealBuilder withCurvedTranslation() {
            return this;
        }

        public RevealBuilder withChildsAnimation() {
            return this;
        }

        public void start() {
            viewToReveal.setVisibility(View.VISIBLE);
        }
    }
}
