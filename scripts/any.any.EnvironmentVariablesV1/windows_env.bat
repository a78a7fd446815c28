@echo off
rem Prints the environment as a node [environment] of NAME=VALUE lines.
echo [environment]
set
