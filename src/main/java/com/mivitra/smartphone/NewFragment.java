/*
 * Shows the app's release notes in one text view. Each String field holds one release as an HTML
 * fragment. onCreateView joins them newest first, turns the result into styled text with
 * Html.fromHtml and puts it into textViewNew of the fragment_new layout. newInstance is the
 * factory that attaches a section number as the fragment's arguments before it is shown.
 */
package com.mivitra.smartphone;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Extends the platform android.app.Fragment, so it has to be added through the activity's
 * getFragmentManager, not a support-library manager.
 */
public  class NewFragment extends Fragment {
    /**
     * Set in onCreateView to the application context, which does not hold the activity; it is null
     * until the view is first created.
     */
    Context context;


    /**
     * Oldest release and last in the join, so it has no trailing <br/> lines. The other entries
     * end with blank lines that space them from the entry below.
     */
    String changelog09 = "<font size =\"20\"><B>Версия 0.9 beta:</B>" +
            "<br/>Beta тестирование" +
    "</font>";

    /**
     * Every entry has the same shape: a bold version heading inside a font tag, then one <br/> per
     * line of notes. A new release needs a new field and a place in the join in onCreateView, or
     * it is never shown.
     */
    String changelog091 = "<font size =\"20\"><B>Версия 0.9.1 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Улучшен интерфейс" +
            "<br/>Говорящие часы можно выкл. в настройках" +
             "<br/>Исправлены некоторые баги" +
            "<br/><br/>" +
            "</font>";
    String changelog093 = "<font size =\"20\"><B>Версия 0.9.3 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Работают звуки в говорящих часах работают" +
            "<br/>Работает Сейчас в часах" +
            "<br/>Исправлено много багов" +
             "<br/> " +
            "<br/> " +
            "</font>";
    String changelog094 = "<font size =\"20\"><B>Версия 0.9.4 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Исправлен баг с управлением часами в панели уведомлений" +
            "<br/> " +
            "<br/> " +
            "</font>";
    String changelog095 = "<font size =\"20\"><B>Версия 0.9.5 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Добавлены увед. GPS" +
            "<br/>Поддержка старых голосов для батареи" +
            "<br/>Возможность выбора голоса" +
            "<br/>Новые голоса" +
            "<br/>" +
            "<br/> " +
            "</font>";

    String changelog0960 = "<font size =\"20\"><B>Версия 0.9.60 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Добавлены увед. о передачи данных" +
            "<br/>Исправлен баг в увед. о пропущенных звонках" +
            "<br/>Мелкие улучшения" +
            "<br/>" +
            "<br/> " +
            "</font>";
    String changelog0962 = "<font size =\"20\"><B>Версия 0.9.62 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Улучшена работа говорящих часов" +
            "<br/>Исправлен баг в увед. доброе утро и спокойно ночи" +
            "<br/>Мелкие улучшения" +
            "<br/>" +
            "<br/> " +
            "</font>";
    String changelog0965 = "<font size =\"20\"><B>Версия 0.9.65 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Свой звук на звонок завершен" +
            "<br/>Мелкие улучшения" +
            "<br/>" +
            "<br/> " +
            "</font>";
    String changelog0978 = "<font size =\"20\"><B>Версия 0.9.78 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Добавлен новый аудио поток" +
            "<br/>Доработано отображение SD card" +
            "<br/>Доработано воспр. времени" +
            "<br/>" +
            "<br/> " +
            "</font>";
    String changelog0980 = "<font size =\"20\"><B>Версия 0.9.80 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Исправлен баг с часами" +
            "<br/>Добавлены подсказки" +
            "<br/>Улучшена работа всего приложения" +
            "<br/>" +
            "<br/> " +
            "</font>";

    String changelog0982 = "<font size =\"20\"><B>Версия 0.9.82 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Исправлен баг с часами" +
            "<br/>Исправлен баг в настройках голоса" +
            "<br/>" +
            "<br/> " +
            "</font>";
    String changelog0983 = "<font size =\"20\"><B>Версия 0.9.83 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Доработано работу часов" +
            "<br/>Исправлен в повторах увед." +
            "<br/>" +
            "<br/> " +
            "</font>";
    String changelog0990 = "<font size =\"20\"><B>Версия 0.9.90 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Доработано работу часов" +
            "<br/>Добавлено новые голоса." +
            "<br/>Добавлено вибрацию для звонок завершен" +
            "<br/>" +
            "<br/> " +
            "</font>";
    /**
     * Newest release and first in the join, so it appears at the top of the text.
     */
    String changelog0991 = "<font size =\"20\"><B>Версия 0.9.91 beta:</B>" +
            "<br/>Beta тестирование" +
            "<br/>Доработано работу часов" +
            "<br/>Добавлены увед. о состоянии сотовой сети" +
            "<br/>Исправлен баг в разделе память" +
            "<br/>" +
            "<br/> " +
            "</font>";

    /**
     * Builds the fragment with the no-argument constructor and passes data in the arguments
     * Bundle. The framework recreates fragments through that constructor and restores their
     * arguments, while constructor parameters would be lost.
     */
    public static NewFragment newInstance(int sectionNumber) {
        NewFragment fragment = new NewFragment();
        Bundle args = new Bundle();
        // Stored under "section_number"; any code reading it back must use the same key.
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView runs while the fragment is attached, so getActivity() returns the host
        // activity here.
        context = getActivity().getApplicationContext();

        // attachToRoot is false because the framework adds the returned view to container itself;
        // attaching it here as well would give the view two parents and fail.
        View view = inflater.inflate(R.layout.fragment_new, container, false);
        // The order of the operands sets the display order. For example, 0.9.91 comes out on top
        // and 0.9 beta at the bottom. Tags become spans, such as bold for <B> and line breaks for
        // <br/>.
        Spanned html = Html.fromHtml( changelog0991 +
                changelog0990 +
                changelog0983  +
                changelog0982  +
                changelog0980  +
                changelog0978  +
                changelog0965  +
                changelog0962  +
                changelog0960+
                changelog095+
                changelog094+
                changelog093+
                changelog091+
                changelog09);
        ((TextView) view.findViewById(R.id.textViewNew)).setText(html);
        return view;

    }
}
