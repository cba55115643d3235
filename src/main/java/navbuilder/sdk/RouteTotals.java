package navbuilder.sdk;

/**
 * Helper functions that calculate totals and command counts
 * for a route.
 */
public final class RouteTotals
{


	public static boolean computeCommandCounts (ResultSource routePoints, int selectedStepIndex, int[] data)
	{
		boolean rc;
		int i;
		int nbrSteps;
		RouteStep routeStep;

		// count of all steps in route
		nbrSteps = routePoints.getDataSource().getManeuverCount();
		// Fails when the selected step is missing or is an NC step. Then data[0] is -1 and data[1]
		// is 0.
		rc = (routeStep = routePoints.getDataSource().getManeuver(selectedStepIndex)) != null
				&& !isNcCommand(routeStep.getCommand());
		if (!rc)
		{
			// Selected step is missing or an NC command, not part of the route

			data[0] = -1;
			data[1] = 0;
		}
		else
		{
			data[0] = data[1] = 0;
			for (i = 0; i < nbrSteps; ++i)
			{
				if (isNcCommand(routePoints.getDataSource().getManeuver(i).getCommand()))
				{
					continue; // skip
				}
				// NC steps are skipped, so data[0] becomes the selected step's 1-based position
				// among non-NC steps, and data[1] is the non-NC step count.
				if (i < selectedStepIndex) // only steps before the selected one
				{
					++data[0]; // number of steps from start of route (starting with 1)
				}
				++data[1]; // count of all commands
			}
			++data[0];
		}
		return rc;
	}

	public static void accumulateRouteTotals(NavConfig localUnits,
	                                         ResultSource routePoints, int command,
	                                         double[] nonTravelDistances,
	                                         long[] travelTimes)
	{
		int startingCommand;
		double nonTravelDistance;
		int travelTime;
		int totalDelay;
		int stopCommand;
		int step;
		PositionSource routeInfo;
		RouteStep routeStep;
		String routeCommand;
		int inc;
		int tableLength;
		String[] cmds;
		int[] vals;

		routeInfo = routePoints.getDataSource();
		stopCommand = routeInfo.getManeuverCount();
		nonTravelDistance = travelTime = totalDelay = 0;
		// A command of -3 means start from the first step. Otherwise accumulation begins just
		// after the given step.
		startingCommand = (command == -3) ? 0 : (command + 1);
		for (step = startingCommand; step < stopCommand; ++step)
		{
			routeStep = routeInfo.getManeuver(step);

			// accumulate actual distance for ALL route steps, including NC commands
			nonTravelDistance += routeStep.getDistance();

			routeCommand = routeStep.getCommand();
			inc = 0;
			cmds = localUnits.getLabels();
			vals = localUnits.getIntervals();
			tableLength = vals.length;
			// An entry with an empty name is the default time. An exact name match takes priority
			// and ends the search, and a step with no command stops at the first default.
			for (int j = 0; j < tableLength; ++j)
			{
				if (cmds[j] == null || cmds[j].length() == 0)
				{
					// default entry, used unless a matching command follows
					inc = vals[j];
					if (routeCommand == null || routeCommand.length() == 0)
					{
						break;
					}
				}
                else if (cmds[j].equals(routeCommand))
                {
                    inc = vals[j];
                    break;
                }
			}
			// Time is summed in an int, and a very long route could overflow it.
			travelTime += ((int) routeStep.getActualTripTime() + inc);
			totalDelay += (int) routeStep.getTotalDelay();
		}

		// copy the new values into the application's storage
		if (nonTravelDistances != null)
		{
			nonTravelDistances[0] = nonTravelDistance;
		}
		if (travelTimes != null)
		{
			travelTimes[0] = travelTime;
			// The delay is written only when the array has room for a second element.
			if (travelTimes.length >= 2)
			{
				travelTimes[1] = totalDelay;
			}
		}
	}

	public static boolean isNcCommand (String command)
	{
		if (command == null)
			return false;
		// Only a non-null command starting with "NC." counts as an NC step.
		return command.startsWith("NC.");
	}

}
