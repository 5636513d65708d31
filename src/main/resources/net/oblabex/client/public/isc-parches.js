// Loaded after SmartClient 8.1 (SmartGWT 2.5).
// A masked TimeItem saves a Date, and TextItem.saveValue fills the mask from that value's own text, which
// matches no slot: while the item has the focus (its changed handlers run then) its display value is the
// empty mask "__:__". The mask is filled again from the time as the item formats it ($714 is
// TextItem._maskValue, $30o FormItem._getTimeFormatter, in the compressed SmartClient 8.1).
isc.TimeItem.addMethods({
	saveValue: function (value, isDefault) {
		this.Super("saveValue", arguments);
		if (this.mask && isc.isA.Date(value)) this.$714(isc.Time.format(value, this.$30o()));
	}
});
