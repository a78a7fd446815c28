#!/bin/sh
# Prints the environment as NAME=VALUE lines, one variable a line.
exec env
