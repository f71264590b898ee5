/*
 * Holds four optional card objects, readable only through getters. None of the getters checks
 * anything, so each may return null.
 */
package com.renvozo.skin.doctor.data.model;

/**
 * The ext JSON of an IM text message; at most one of the cards is set.
 */
public class MessageExtBean {
    private TipsCardBean tipsCard;
    private DiagnosisCardBean diagnosisCard;
    private ConsulationCardBean consulationCard;
    private ReStartCardBean reStartCard;

    public TipsCardBean getTipsCard() {
        return tipsCard;
    }

    public DiagnosisCardBean getDiagnosisCard() {
        return diagnosisCard;
    }

    public ConsulationCardBean getConsulationCard() {
        return consulationCard;
    }

    public ReStartCardBean getReStartCard() {
        return reStartCard;
    }

    /** A tip line in the chat; type 0 and 1 pick its layout. */
    public static class TipsCardBean {
        /**
         * Both fields are read-only. An unset type reads as 0, which is one of the two layout
         * values.
         */
        private String text;
        private int type;

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }
    }
}
