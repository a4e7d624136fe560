/*
 * Identifies the instrument model in two separate steps. start() sends the identification request
 * over the connection. Later, detect() passes each part of the answer through modelOf, stops at
 * the first known model, and pairs it with the default charset. modelOf tries substring tests
 * first, then exact enum names.
 */
package instrument.detect.core;

import android.content.Context;

import java.nio.charset.Charset;

import app.bluetooth.BluetoothConnection;
import common.instrument.model.InstrumentModel;
import instrument.protocol.model.InstrumentCharsets;

/**
 * Asks the connected instrument who it is and names its model from the answer. start() sends the
 * request without a callback, so the answer (or the timeout, with arg1 -1) reaches the
 * connection's handler as message 9; the handler splits it and hands the parts to detect().
 */
public class InstrumentDetector {

	/**
	 * Model and charset read from one answer.
	 */
	public static class Detection {
		public final InstrumentModel model;
		public final Charset charset;

		Detection(InstrumentModel model, Charset charset) {
			this.model = model;
			this.charset = charset;
		}
	}

	// Identification request, as the activation screen asks it.
	private static final String IDENTIFY_REQUEST = "\rMWH";
	// Older instruments end their answer with this; an SWH frame is framed by the connection itself.
	private static final String ANSWER_END = "SER\r";
	private static final int ANSWER_TIMEOUT = 15000;

	private final BluetoothConnection connection;

	/**
	 * The connection may be null here; it is only used by start(). The context is not needed by
	 * the request.
	 */
	public InstrumentDetector(BluetoothConnection connection, Context context) {
		this.connection = connection;
	}

	public void start() {
		// A detector built with a null connection must never have start() called, or this line
		// throws NullPointerException.
		connection.connectWithTimeout(IDENTIFY_REQUEST, ANSWER_END, InstrumentCharsets.DEFAULT_CHARSET, ANSWER_TIMEOUT);
	}

	/**
	 * parts is the split answer: for an SWH frame the two header pieces, then the model name (e.g.
	 * "MI 3309"), the serial number and the other fields; for older instruments its lines. The first
	 * part naming a model decides; none gives UNDEFINED. Every model talks in the default charset.
	 */
	public Detection detect(String[] parts) {
		InstrumentModel model = InstrumentModel.UNDEFINED;
		// An empty parts array skips the loop and yields UNDEFINED.
		for (String part : parts) {
			model = modelOf(part.trim());
			if (model != InstrumentModel.UNDEFINED) {
				break;
			}
		}
		return new Detection(model, InstrumentCharsets.DEFAULT_CHARSET);
	}

	/**
	 * "3101" must stand as a word of its own, so a serial number holding those digits does not match.
	 */
	private static InstrumentModel modelOf(String name) {
		// These are substring tests, so the model name may be surrounded by other text in the same
		// part.
		if (name.contains("MI 3311")) {
			return InstrumentModel.GAMAPAT;
		} else if (name.contains("MI 3309")) {
			return InstrumentModel.DELTAGT;
		} else if ((" " + name + " ").contains(" 3101 ")) {
			return InstrumentModel.EUROTESTAT;
		}
		// This is an exact, case-sensitive comparison with the constant's name, so "COMBO" matches
		// but "Combo" does not. The screen states are never returned from here.
		InstrumentModel[] byName = {InstrumentModel.COMBO, InstrumentModel.EUROTESTPV,
				InstrumentModel.EUROTESTPV_LITE, InstrumentModel.SIGMAPAT};
		for (InstrumentModel model : byName) {
			if (name.equals(model.name())) {
				return model;
			}
		}
		return InstrumentModel.UNDEFINED;
	}
}
