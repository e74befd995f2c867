/*
 * Reads and trims event rows stored in SQLite for a query plan, and can also delete or record
 * events, depending on how a task object was set up. The apply method fills up to a configured
 * limit of rows: first from the plan's own priority, then from each other priority in enum order.
 * It then reads all metadata rows for the collected ids with one query and rebuilds each affected
 * event with that metadata. The execute3 method picks its work from the kind field. Each method
 * reads the shared owner and payload fields as different types.
 */
package unnamed;

/**
 * The library-only parts of ShortcutTaskRunnable: the compiler merged Firebase datatransport and arch Function code into the launcher's
 * class. They stay out of the build, unchanged: the launcher uses the real libraries, and nothing in
 * the launcher calls these parts.
 */
class ShortcutTaskRunnableLibraryParts {
/**
 * Callers must set owner and payload to the types the chosen method casts them to: apply expects a
 * ShortcutCache and a QueryPlan, while execute3 expects a DataTask and a payload that depends on
 * the kind.
 */
public final class ShortcutTaskRunnable implements DatabaseMigration, Transformer, Task


	/**
	 * Loads up to the configured limit of events, starting with the plan's own priority and then
	 * filling from the others. Each event that has metadata is then rebuilt with it.
	 */
	@Override
	public final Object apply(Object input)
	{
		ShortcutCache cache = (ShortcutCache) this.owner;
		QueryPlan basePlan = (QueryPlan) this.payload;
		SQLiteDatabase db = (SQLiteDatabase) input;
		QueryLimit queryLimit = cache.config;

		int resultLimit = queryLimit.limit;

		/**
		 * The base plan's priority may fill the whole limit alone, in which case the loop below
		 * exits on its first pass that reaches the check.
		 */
		ArrayList<ResultRow> matches = cache.loadEvents(db, basePlan, resultLimit);

		// Fill up the results with the other priorities until the limit is reached
		for (Priority priority : Priority.values()) {
			// The base priority was already loaded above; querying it again would duplicate rows.
			if (priority == basePlan.priority) continue;

			// Remaining slots, for example a limit of 10 with 7 loaded asks the next priority for
			// 3.
			int results = resultLimit - matches.size();

			// Stops as soon as the limit is reached, so later priorities are never queried.
			if (results <= 0) break;

			QueryPlanBuilder planBuilder = QueryPlan.builder();
			planBuilder.setBackendName(basePlan.backendName);
			if (priority == null) {
				ThrowHelper.throwNullPointer("Null priority");
				return null;
			}
			planBuilder.priority = priority;
			// The extra plans copy the backend name and extras, and change only the priority.
			planBuilder.extras = basePlan.extras;

			ArrayList<ResultRow> extraMatches = cache.loadEvents(db, planBuilder.build(), results);
			matches.addAll(extraMatches);
		}

		// Load metadata
		Map<Long, Set<Attribute>> LongSetMap = new HashMap<>();

		// Builds one IN clause for all collected ids, e.g. ids 4 and 9 give "event_id IN (4,9)".
		StringBuilder eventSelect = new StringBuilder();
		eventSelect.append("event_id").append(" IN (");
		for (int i = 0; i < matches.size(); i++) {
			eventSelect.append(matches.get(i).id);
			if (i < matches.size() - 1) eventSelect.append(',');
		}
		eventSelect.append(')');

		/**
		 * The ids are written into the selection text, so no selection arguments are passed; the
		 * three columns are read below by index 0, 1 and 2 in this order.
		 */
		Cursor metadata = db.query("event_metadata",
								   new String[]{
										   "event_id",
										   "name",
										   "value"
								   },
								   eventSelect.toString(),
								   null,
								   null,
								   null,
								   null);
		// The finally block closes the cursor even if reading a row throws.
		try {
			while (metadata.moveToNext()) {
				long eventId = metadata.getLong(0);

				// An event can have many metadata rows; they are grouped into one set per event
				// id.
				Set<Attribute> attributes = LongSetMap.get(eventId);
				if (attributes == null) {
					attributes = new HashSet<>();
					LongSetMap.put(eventId, attributes);
				}

				attributes.add(new Attribute(metadata.getString(1),
											 metadata.getString(2)));
			}
		} finally {
			metadata.close();
		}

		// iterator.set replaces rows in place, so result order is kept; events without metadata
		// stay as loaded.
		ListIterator<ResultRow> iterator = matches.listIterator();
		while (iterator.hasNext()) {
			ResultRow next = iterator.next();
			long eventId = next.id;
			if (!LongSetMap.containsKey(eventId)) continue;

			// Metadata comes from a HashSet, so the order in which pairs are put into the builder
			// is not defined.
			ThemeManager builder = next.event.toBuilder();

			Set<Attribute> attributes = LongSetMap.get(eventId);
			for (Attribute attribute : attributes) {
				builder.putMetadata(attribute.name, attribute.value);
			}

			iterator.set(new ResultRow(eventId, next.plan, builder.build()));
		}

		/**
		 * The list is the one loaded first, with extra rows added in enum order and rows with
		 * metadata replaced in place.
		 */
		return matches;
	}

	/**
	 * Kind 7 deletes events by id. Any other kind records each queued entry as a dropped event
	 * with INVALID_PAYLOD.
	 */
	@Override
	public final Object execute3()
	{
		// The owner is a DataTask here; the cache and store used below are two separate fields on
		// it.
		final DataTask stat = (DataTask) this.owner;

		final Object p = this.payload;
		switch (this.kind) {
			case 7: {
				Iterable<Long> eventIds = (Iterable<Long>) p;
				ShortcutCache cache = stat.cache;
				cache.getClass();
				// No ids means nothing to delete; returns before an empty IN list is built.
				if (!eventIds.iterator().hasNext()) {
					return null;
				}

				// The ids come from the payload and are turned into an IN list by
				// ShortcutCache.toInClause.
				String deleteQuery = "DELETE FROM events WHERE _id in ".concat(ShortcutCache.toInClause(eventIds));
				SQLiteDatabase db = cache.getDatabase();
				SQLiteStatement statement = db.compileStatement(deleteQuery);
				statement.execute();
				return null;
			}
			default: {
				// For every other kind, the payload must be a map from strings to integers: each
				// integer is passed as the first argument and its key as the last.
				HashMap<String, Integer> queue = (HashMap<String, Integer>) p;
				for (Map.Entry<String, Integer> entry : queue.entrySet()) {
					ShortcutCache store = stat.store;
					store.recordDroppedEvent(entry.getValue().intValue(), ErrorCode.INVALID_PAYLOD, entry.getKey());
				}
				return null;
			}
		}
	}
}
