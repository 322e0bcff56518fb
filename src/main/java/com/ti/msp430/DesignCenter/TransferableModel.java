/*
 * Wraps an already serialized byte array as clipboard content offered under the single model
 * flavor; getTransferData hands back that same array, not a copy.
 */
package com.ti.msp430.DesignCenter;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Clipboard contents holding a serialized TransferObject.
 */
public class TransferableModel implements Transferable {
	public static final DataFlavor modelFlavor = new DataFlavor(byte[].class, "Design Center model");

	private byte[] data;

	public TransferableModel(byte[] data) {
		this.data = data;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { modelFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return modelFlavor.equals(flavor);
	}

	/**
	 * Any other flavor is refused with UnsupportedFlavorException, so a caller must check the
	 * flavor first or catch the exception.
	 */
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return data;
	}
}
