/*
 * Stands in for the workbench's dialogs. Messages go into the public lists, and each question is
 * answered by taking the head of a queue the test fills beforehand. The queues are plain
 * ArrayDeques, so the methods that poll them are synchronized.
 */
package com.welvitro.loadui.test;

import com.eviware.x.dialogs.SwingDialogs;
import com.eviware.x.form.XFormDialog;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Answers the workbench's prompts, confirmations and file choosers from queues filled by the test
 * and records every message shown.
 */
public class RecordingDialogs extends SwingDialogs
{
	public final List<String> errors = new CopyOnWriteArrayList<>();
	public final List<String> infos = new CopyOnWriteArrayList<>();
	public final List<String> questions = new CopyOnWriteArrayList<>();
	public final Deque<String> prompts = new ArrayDeque<>();
	public final Deque<Boolean> confirms = new ArrayDeque<>();
	public final Deque<File> files = new ArrayDeque<>();
	/**
	 * The answer every form dialog gets.
	 */
	public boolean formAnswer = true;

	@Override
	public void showErrorMessage( String message )
	{
		errors.add( message );
	}

	@Override
	public void showInfoMessage( String message )
	{
		infos.add( message );
	}

	@Override
	public synchronized boolean confirm( String question, String title )
	{
		questions.add( question );
		// An empty confirms queue means yes, so a test only queues the answers that differ from
		// that.
		return confirms.isEmpty() || confirms.poll();
	}

	@Override
	public synchronized String prompt( String question, String title, String initialValue )
	{
		questions.add( question );
		// An empty prompts queue gives null.
		return prompts.poll();
	}

	@Override
	public ConfirmDontAskResult confirmDontAsk( String question, String title )
	{
		// Shares confirm's queue and question log, and never reports "don't ask again".
		return new ConfirmDontAskResult( confirm( question, title ), false );
	}

	@Override
	public synchronized File chooseFile( String title, boolean forSave )
	{
		// Gives null once the queue is empty.
		return files.poll();
	}

	@Override
	public boolean showForm( XFormDialog form, String title )
	{
		return formAnswer;
	}
}
